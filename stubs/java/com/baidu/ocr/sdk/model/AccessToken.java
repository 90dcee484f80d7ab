// Stand-in for the Baidu OCR SDK, which can't be had here: the token handed out by initAccessToken().
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getAccessToken() { return accessToken; }
}
