/*
 * Lays out the editor in the shared Scaffold, titled from the view model's title flow; back calls
 * showDialog, and the actions and body are empty.
 */
package com.smart.smartpen.ui.editor

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.Scaffold
import com.smart.smartpen.ui.richeditor.RichEditorViewModel

/**
 * <Editor2Screen>
 * @description 编辑器的界面实现
 *
 */
@Composable
fun Editor2Screen(viewModel: RichEditorViewModel) {
    Scaffold(
        title = viewModel.title.collectAsStateWithLifecycle().value,
        back = { viewModel.showDialog() },
        actions = {

        }
    ) {

    }
}
