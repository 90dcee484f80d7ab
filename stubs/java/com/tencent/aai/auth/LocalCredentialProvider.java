// Stand-in for the Tencent speech recognition SDK, which can't be had here: takes the secret key; nothing is signed.
package com.tencent.aai.auth;

public class LocalCredentialProvider {
    public LocalCredentialProvider(String secretKey) {}
}
