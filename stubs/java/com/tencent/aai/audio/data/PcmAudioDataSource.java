// Stand-in for the Tencent speech recognition SDK, which can't be had here: a source of 16 kHz mono 16-bit PCM.
package com.tencent.aai.audio.data;

import com.tencent.aai.exception.ClientException;

public interface PcmAudioDataSource {
    int SAMPLE_RATE = 16000;

    void start() throws ClientException;

    /** Reads up to len samples into data; returns the count read, or a negative value on error. */
    int read(short[] data, int len);

    void stop();
}
