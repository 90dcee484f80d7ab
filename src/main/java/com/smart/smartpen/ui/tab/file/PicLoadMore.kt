/*
 * Forwards each suspend invocation to doPicLoadMore on the given FileViewModel.
 */
package com.smart.smartpen.ui.tab.file

internal class PicLoadMore(private val viewModel: FileViewModel) {
    suspend operator fun invoke() {
        viewModel.doPicLoadMore()
    }
}
