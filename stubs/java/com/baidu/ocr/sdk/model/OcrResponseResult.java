// Stand-in for the Baidu OCR SDK, which can't be had here: the raw JSON answer of a recognition.
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
    private final String jsonRes;

    public OcrResponseResult(String jsonRes) { this.jsonRes = jsonRes; }

    public String getJsonRes() { return jsonRes; }
}
