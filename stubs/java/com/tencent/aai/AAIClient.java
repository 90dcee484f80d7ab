// Stand-in for the Tencent speech recognition SDK, which can't be had here. startAudioRecognize returns at once; a
// worker thread reads the request's PCM source (paced to real time) until stopAudioRecognize, cancel, or 60 s of
// audio, and reports on that thread: onStartRecord, per read onNextAudioData/onVoiceDb/onVoiceVolume, each second
// onSliceSuccess(seq 0) with a text describing the audio so far (duration, mean and peak level), and at the end
// onSegmentSuccess(seq 0), onStopRecord, onSuccess with the final text. Cancel ends without results.
package com.tencent.aai;

import android.content.Context;
import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import java.util.Locale;

public class AAIClient {
    private static final int RATE = PcmAudioDataSource.SAMPLE_RATE;
    private static final int MAX_SECONDS = 60;
    private Session session;

    /**
     * All four arguments are ignored, so no app id or credentials are checked, whereas the SDK
     * uses them to authenticate with Tencent's cloud service.
     */
    public AAIClient(Context context, int appId, String secretId, LocalCredentialProvider credentialProvider) {}

    /**
     * configuration is ignored, so options such as silence detection have no effect, and
     * onSilentDetectTimeOut is never called.
     */
    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener results,
            AudioRecognizeStateListener states, AudioRecognizeConfiguration configuration) {
        cancelAudioRecognize();
        Session s = new Session(request, results, states);
        synchronized (this) {
            session = s;
        }
        s.start();
    }

    public void stopAudioRecognize() {
        end(false);
    }

    public void cancelAudioRecognize() {
        end(true);
    }

    public void release() {
        end(true);
    }

    private void end(boolean cancel) {
        Session s;
        synchronized (this) {
            s = session;
            session = null;
        }
        if (s == null) return;
        s.cancelled = cancel;
        s.running = false;
        if (cancel && s != Thread.currentThread()) {
            try {
                s.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static final class Session extends Thread {
        final AudioRecognizeRequest request;
        final AudioRecognizeResultListener results;
        final AudioRecognizeStateListener states;
        volatile boolean running = true, cancelled;
        long samples;
        double sumSquares;
        int peak;

        Session(AudioRecognizeRequest request, AudioRecognizeResultListener results, AudioRecognizeStateListener states) {
            super("aai-recognize");
            setDaemon(true);
            this.request = request;
            this.results = results;
            this.states = states;
        }

        @Override
        public void run() {
            PcmAudioDataSource source = request.getPcmAudioDataSource();
            try {
                source.start();
            } catch (ClientException e) {
                results.onFailure(request, e, null, null);
                return;
            }
            states.onStartRecord(request);
            short[] buf = new short[RATE / 25];
            long start = System.nanoTime(), nextSlice = RATE;
            String error = null;
            try {
                while (running && samples < (long) MAX_SECONDS * RATE) {
                    int n = source.read(buf, buf.length);
                    if (n < 0) {
                        error = "audio read failed: " + n;
                        break;
                    }
                    double squares = 0;
                    for (int i = 0; i < n; i++) {
                        squares += buf[i] * buf[i];
                        peak = Math.max(peak, Math.abs(buf[i]));
                    }
                    samples += n;
                    sumSquares += squares;
                    float db = n == 0 ? -96f : dbfs(squares / n);
                    states.onNextAudioData(buf, n);
                    states.onVoiceDb(db);
                    states.onVoiceVolume(request, Math.round((db + 96f) * 100f / 96f));
                    if (samples >= nextSlice) {
                        // seq is always 0 here, whereas the SDK numbers successive recognised
                        // sentences.
                        results.onSliceSuccess(request, new AudioRecognizeResult(describe()), 0);
                        nextSlice += RATE;
                    }
                    long ahead = samples * 1000 / RATE - (System.nanoTime() - start) / 1000000;
                    Thread.sleep(n == 0 ? 10 : Math.max(0, ahead));
                }
            } catch (InterruptedException e) {
                cancelled = true;
            }
            source.stop();
            if (cancelled) return;
            if (error != null) {
                results.onFailure(request, new ClientException(error), null, null);
                return;
            }
            String text = describe();
            results.onSegmentSuccess(request, new AudioRecognizeResult(text), 0);
            states.onStopRecord(request);
            results.onSuccess(request, text);
        }

        private String describe() {
            double meanSquare = samples == 0 ? 0 : sumSquares / samples;
            return String.format(Locale.ROOT, "%.1f s of audio, level %.0f dB, peak %.0f dB",
                    samples / (double) RATE, dbfs(meanSquare), dbfs((double) peak * peak));
        }

        private static float dbfs(double meanSquare) {
            return meanSquare <= 0 ? -96f : (float) Math.max(-96, 10 * Math.log10(meanSquare / (32768.0 * 32768.0)));
        }
    }
}
