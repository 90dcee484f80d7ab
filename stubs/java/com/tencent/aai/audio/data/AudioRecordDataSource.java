// Stand-in for the Tencent speech recognition SDK, which can't be had here: PCM from the microphone through
// android.media.AudioRecord.
package com.tencent.aai.audio.data;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import com.tencent.aai.exception.ClientException;

public class AudioRecordDataSource implements PcmAudioDataSource {
    private AudioRecord record;

    /**
     * saveAudioFile is ignored and no audio file is ever written, unlike the SDK, which keeps the
     * recording when it is true.
     */
    public AudioRecordDataSource(boolean saveAudioFile) {}

    @Override
    public void start() throws ClientException {
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) throw new IllegalStateException("not initialized");
            record.startRecording();
        } catch (RuntimeException e) {
            stop();
            throw new ClientException("microphone unavailable: " + e.getMessage());
        }
    }

    @Override
    public int read(short[] data, int len) {
        return record.read(data, 0, len);
    }

    @Override
    public void stop() {
        if (record == null) return;
        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) record.stop();
        record.release();
        record = null;
    }
}
