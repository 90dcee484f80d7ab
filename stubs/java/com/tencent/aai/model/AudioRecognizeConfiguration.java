// Stand-in for the Tencent speech recognition SDK, which can't be had here: the app sets no options.
package com.tencent.aai.model;

public class AudioRecognizeConfiguration {
    public static class Builder {
        public AudioRecognizeConfiguration build() { return new AudioRecognizeConfiguration(); }
    }
}
