/*
 * Describes one audio clip as text fields plus mutable playback state.
 */
package com.smart.smartpen.bean.ben

import com.google.gson.annotations.Expose

/**
 * status holds an AudioStatus code and starts at STOP; progress and durationLong start at zero.
 */
data class Audio(
    @Expose val url:String = "",
    @Expose val duration: String = "",
    @Expose val name: String = "",
    @Expose val content: String = "",
    @Expose val length:String = "",
    @Expose val stamp:String = "",
    var status:Int = AudioStatus.STOP,
    var progress:Int = 0,
    var durationLong:Int = 0
)
