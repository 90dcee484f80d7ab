/*
 * Plays one audio file at a time through a single shared MediaPlayerManager and reports progress
 * and completion to an OnAudioPlayerListener. play and stop each suspend until their work has run
 * on the IO dispatcher of AppScope. play first tears down any earlier player, then prepares and
 * starts a new one and launches a progress loop. The player, the loop job and the listener are
 * shared object state.
 */
package com.smart.base.media

import com.smart.base.log.L
import com.smart.base.utils.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 音频播放
 */
object AudioPlayerManager {
    /**
     * 播放器
     */
    private var player: MediaPlayerManager? = null

    /**
     * 播放回调
     */
    private var listener: OnAudioPlayerListener? = null

    /**
     * 进度循环
     */
    private var job: Job? = null

    /**
     * 播放
     *
     */
    suspend fun play(path: String, listener: OnAudioPlayerListener? = null) {
        // The continuation is resumed in finally, so the caller resumes whether setup succeeds or
        // throws, and exceptions are not rethrown.
        suspendCoroutine<Unit> { continuation ->
            AppScope.launch(Dispatchers.IO) {
                try {
                    if (player != null) {
                        // A new play ends the previous one by firing the old listener's
                        // onCompletion before the listener field is replaced.
                        AudioPlayerManager.listener?.onCompletion()
                        player?.stop()
                        player?.release()
                    }
                    AudioPlayerManager.listener = listener
                    player = MediaPlayerManager()
                    // When playback ends, the progress loop is cancelled, then the listener is
                    // notified once and cleared.
                    player?.setOnCompletionListener {
                        job?.cancel()
                        job = null
                        AudioPlayerManager.listener?.onCompletion()
                        AudioPlayerManager.listener = null
                    }
                    player?.setDataSource(path)
                    player?.prepare()
                    player?.start()
                    startJob()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed setup ends for the new listener the same way a finished playback
                    // does.
                    AudioPlayerManager.listener?.onCompletion()
                    AudioPlayerManager.listener = null
                } finally {
                    continuation.resume(Unit)
                }
            }
        }
    }

    private fun startJob() {
        job?.cancel()
        // Every 500 ms this reports position and duration, using 0 when the player is null. A
        // cancellation thrown from delay is caught by the catch below, and the loop then exits
        // because isActive is false.
        job = AppScope.launch {
            while (isActive) {
                try {
                    listener?.let {
                        it.onProgress(
                            player?.currentPosition ?: 0,
                            player?.duration ?: 0
                        )
                    }
                    delay(500)
                    val currentProgress = player?.currentPosition
                    val duration = player?.duration
                    L.i("AudioPlayerManager", "currentProgress: $currentProgress, duration: $duration")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 停止播放
     *
     */
    suspend fun stop() {
        suspendCoroutine<Unit> { continuation ->
            AppScope.launch(Dispatchers.IO) {
                try {
                    // Unlike a replacing play, stopping clears the listener without calling
                    // onCompletion.
                    player?.stop()
                    player?.release()
                    player = null
                    listener = null
                    job?.cancel()
                    job = null
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    continuation.resume(Unit)
                }
            }
        }
    }
}
