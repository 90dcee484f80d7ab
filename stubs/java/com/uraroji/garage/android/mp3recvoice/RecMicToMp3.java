// Small working replacement of RecMicToMp3 (a native LAME recorder that is not published), written
// from the app's calls (base/media/RecordManager2.kt). A thread reads mono PCM at the given rate from
// android.media.AudioRecord and encodes it with the pure-Java encoder de.sciss:jump3r into the MP3
// file; once the file is complete after stop(), message 1 goes to the handler.
package com.uraroji.garage.android.mp3recvoice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import de.sciss.jump3r.lowlevel.LameEncoder;
import java.io.FileOutputStream;

public class RecMicToMp3 {
    private final String path;
    private final int rate;
    private Handler handler;
    private volatile Thread worker;
    private volatile boolean paused;

    public RecMicToMp3(String filePath, int sampleRate) {
        path = filePath;
        rate = sampleRate;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        if (worker != null) return;
        paused = false;
        worker = new Thread(this::record, "RecMicToMp3");
        worker.start();
    }

    public void stop() {
        worker = null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    private void record() {
        Thread self = Thread.currentThread();
        int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), rate);
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(rate, 16, 1, true, false),
                32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[rate / 10 * 2];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        long began = System.nanoTime();
        long read = 0;
        try (FileOutputStream out = new FileOutputStream(path)) {
            mic.startRecording();
            while (worker == self) {
                int n = mic.read(pcm, 0, pcm.length);
                if (n <= 0) break;
                // A microphone gives audio in real time; wait when the source gave it faster.
                read += n / 2;
                long ahead = read * 1000 / rate - (System.nanoTime() - began) / 1000000;
                if (ahead > 0) Thread.sleep(ahead);
                if (!paused) out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (Exception e) {
            Log.w("RecMicToMp3", "recording failed", e);
        } finally {
            if (mic.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) mic.stop();
            mic.release();
            encoder.close();
        }
        if (handler != null) handler.sendEmptyMessage(1);
    }
}
