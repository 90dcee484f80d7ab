// Stand-in for the Tencent speech recognition SDK, which can't be had here: a local failure (e.g. no microphone).
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
