/*
 * Subclasses the platform MediaPlayer to add a mute switch that sets both channel volumes to 0 or
 * 1.
 */
package com.smart.base.media

import android.media.MediaPlayer
import java.io.IOException

class MediaPlayerManager : MediaPlayer(), MediaPlayer.OnCompletionListener {
    fun setMute(isMute: Boolean) {
        setVolume(if (isMute) 0f else 1f, if (isMute) 0f else 1f)
    }

    override fun onCompletion(mp: MediaPlayer) {
    }

    @Throws(IOException::class)
    override fun setDataSource(path: String) {
        super.setDataSource(path)
    }
}
