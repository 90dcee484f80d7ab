/*
 * Forwards each suspend invocation to doNoteLoadMore on the given FileViewModel.
 */
package com.smart.smartpen.ui.tab.file

internal class NoteLoadMore(private val viewModel: FileViewModel) {
    suspend operator fun invoke() {
        viewModel.doNoteLoadMore()
    }
}
