/*
 * Integer codes for an audio's playback state, kept in Audio.status.
 */
package com.smart.smartpen.bean.ben

object AudioStatus {
    const val STOP = 0
    const val PLAYING = 1
    const val PAUSE = 2
}
