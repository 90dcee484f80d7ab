package com.smart.smartpen.ui.view2

import com.smart.smartpen.bean.ben.Audio

internal class View2AudioItemClick(private val viewModel: View2ViewModel) : (Audio) -> Unit {
    /**
     * One handler both starts and stops an item, depending on its status.
     */
    override fun invoke(it: Audio) {
        // Status 0 starts playback of the item, status 1 stops it; other values are ignored.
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
