// Stand-in for the Tencent speech recognition SDK, which can't be had here: a request names its audio source.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

public class AudioRecognizeRequest {
    private final PcmAudioDataSource source;

    private AudioRecognizeRequest(PcmAudioDataSource source) { this.source = source; }

    public PcmAudioDataSource getPcmAudioDataSource() { return source; }

    public static class Builder {
        private PcmAudioDataSource source;

        public Builder pcmAudioDataSource(PcmAudioDataSource source) {
            this.source = source;
            return this;
        }

        public AudioRecognizeRequest build() { return new AudioRecognizeRequest(source); }
    }
}
