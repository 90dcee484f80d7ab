/*
 * Routes an audio tap by its status: 0 starts playback, 1 stops it, and any other status does
 * nothing.
 */
package com.smart.smartpen.ui.draw.draw

import com.smart.smartpen.bean.ben.Audio
import com.smart.smartpen.ui.draw.DrawViewModel

class DrawScreenAudioClick(private val viewModel: DrawViewModel) : Function1<Audio, Unit> {
    override fun invoke(it: Audio) {
        when(it.status){
            0->{viewModel.playAudio(it)}
            1->{viewModel.stopAudio(it)}
        }
    }
}
