// Small working replacement of LameMp3Recorder (a native LAME recorder that is not published), written
// from the app's calls (base/media/RecordManager3.kt). A thread reads 16 kHz mono PCM from
// android.media.AudioRecord and encodes it with the pure-Java encoder de.sciss:jump3r into the MP3
// file. Start and progress callbacks come on the main looper; pause, resume, stop and finish are
// called within the call (recordStop returns once the file is complete).
package com.tencent.mobileqq.mini.audiorecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import de.sciss.jump3r.lowlevel.LameEncoder;
import java.io.FileOutputStream;

public class LameMp3Recorder {
    private static final int RATE = 16000;

    public interface AudioRecordListener {
        void onRecordStart();

        void onRecordPause();

        void onRecordResume();

        void onRecordUpdate(int voiceLevel, int secondTime);

        void onRecordFinish();

        void onRecordStop();
    }

    private String path;
    private volatile AudioRecordListener listener;
    private volatile Thread worker;
    private volatile boolean paused;
    private volatile long samples;

    public LameMp3Recorder(Context context) {
    }

    public void setRecordFilPath(String path) {
        this.path = path;
    }

    public void setAudioRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return worker != null;
    }

    public boolean isPause() {
        return worker != null && paused;
    }

    /** Seconds recorded, pauses left out. */
    public long getTime() {
        return samples / RATE;
    }

    public void recordStart() {
        if (worker != null) return;
        paused = false;
        samples = 0;
        String file = path;
        Thread t = new Thread(() -> record(file), "LameMp3Recorder");
        worker = t;
        t.start();
        onMain(t, () -> listener.onRecordStart());
    }

    public void recordPause() {
        if (worker == null || paused) return;
        paused = true;
        if (listener != null) listener.onRecordPause();
    }

    public void recordResume() {
        if (worker == null || !paused) return;
        paused = false;
        if (listener != null) listener.onRecordResume();
    }

    public void recordStop() {
        Thread t = worker;
        if (t == null) return;
        worker = null;
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (listener != null) {
            listener.onRecordStop();
            listener.onRecordFinish();
        }
    }

    private void record(String file) {
        Thread self = Thread.currentThread();
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE);
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(RATE, 16, 1, true, false),
                32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[RATE / 10 * 2];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        long began = System.nanoTime();
        long read = 0;
        int level = 0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            mic.startRecording();
            while (worker == self) {
                int n = mic.read(pcm, 0, pcm.length);
                if (n <= 0) break;
                // A microphone gives audio in real time; wait when the source gave it faster.
                read += n / 2;
                long ahead = read * 1000 / RATE - (System.nanoTime() - began) / 1000000;
                if (ahead > 0) Thread.sleep(ahead);
                if (paused) continue;
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
                for (int i = 0; i + 1 < n; i += 2) level = Math.max(level, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
                long before = samples / RATE;
                samples += n / 2;
                int seconds = (int) (samples / RATE);
                if (seconds > before) {
                    int voiceLevel = level * 100 / 32768;
                    level = 0;
                    onMain(self, () -> listener.onRecordUpdate(voiceLevel, seconds));
                }
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (Exception e) {
            Log.w("LameMp3Recorder", "recording failed", e);
        } finally {
            if (mic.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) mic.stop();
            mic.release();
            encoder.close();
        }
    }

    /** Runs the callback on the main looper, unless that recording has ended or there is no listener. */
    private void onMain(Thread recording, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (worker == recording && listener != null) callback.run();
        });
    }
}
