// Stand-in for the Tencent speech recognition SDK, which can't be had here: the text of a recognised piece.
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private final String text;

    public AudioRecognizeResult(String text) { this.text = text; }

    public String getText() { return text; }
}
