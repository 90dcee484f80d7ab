/*
 * Adjusts the media (music) stream volume through the system AudioManager, showing the system
 * volume UI each time. It can raise or lower the stream one step, mute it, or toggle mute. A
 * single instance is created lazily by get() and kept in the companion's manager.
 */
package com.smart.base.media

import android.media.AudioManager
import com.smart.base.App

class VolumeManager {

    private val audioManager: AudioManager = App.content
        .getSystemService(AudioManager::class.java)

    companion object {
        var manager: VolumeManager? = null

        // Creates the instance on first call and returns the same one afterwards; manager is a
        // public var and can be replaced from outside.
        fun get(): VolumeManager {
            if (manager == null) {
                manager = VolumeManager()
            }
            return manager!!
        }
    }

    fun volumeIncrease() {
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
    }

    fun volumeDecrease() {
        val min = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
    }

    fun volumeMute() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI)
    }

    /**
     * Chooses by the current level: at 5 the stream is muted, at 0 an unmute is sent.
     */
    fun toggleMute() {
        val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (current > 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI)
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI)
        }
    }

}
