// Stand-in for the Tencent speech recognition SDK, which can't be had here: named in onFailure; no server, never sent.
package com.tencent.aai.exception;

public class ServerException extends Exception {
}
