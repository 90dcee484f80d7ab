/*
 * Forwards each suspend invocation to doAudioLoadMore on the given FileViewModel.
 */
package com.smart.smartpen.ui.tab.file

internal class AudioLoadMore(private val viewModel: FileViewModel) {
    suspend operator fun invoke() {
        viewModel.doAudioLoadMore()
    }
}
