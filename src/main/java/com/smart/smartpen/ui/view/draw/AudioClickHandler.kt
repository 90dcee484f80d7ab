/*
 * Sends a tapped Audio to the view model by its status: status 0 starts playback and status 1
 * stops it.
 */
package com.smart.smartpen.ui.view.draw

import com.smart.smartpen.bean.ben.Audio
import com.smart.smartpen.ui.view.DrawViewModel

class AudioClickHandler(
    private val viewModel: DrawViewModel,
) : Function1<Audio, Unit> {
    override fun invoke(it: Audio) {
        // Any status other than 0 or 1 does nothing.
        when (it.status) {
            0 -> {
                viewModel.playAudio(it)
            }

            1 -> {
                viewModel.stopAudio(it)
            }
        }
    }
}
