/*
 * Shows the AI tab as a header, a type switcher and a list for the category named by the view
 * model's page string. Selecting "all", "audio_draw" or "write_draw" starts that category's load,
 * then shows EmptyScreen while its items are empty, or AiViewPage with the items, its own scroll
 * state and callbacks for loading more and opening a detail. Any other page value shows nothing
 * below the switcher.
 */
package com.smart.smartpen.ui.tab.aiview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.ui.tab.file.EmptyScreen

@Composable
fun AiViewScreen(viewModel: AiViewViewModel) {
    Column(
        modifier = Modifier.fillMaxSize().background(SmartPenTheme.colors.page),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AiHeader()
        Spacer(modifier = Modifier.height(14.dp))
        // Writing viewModel.page here is what moves the when below into another branch.
        TypeSwitcher(page = viewModel.page, setPage = { viewModel.page = it })
        Spacer(modifier = Modifier.height(14.dp))
        // The three states are remembered outside the when, so each list keeps its scroll position
        // while another category is shown.
        val allState = rememberLazyListState()
        val audioState = rememberLazyListState()
        val writeState = rememberLazyListState()
        when (viewModel.page) {
            "all" -> {
                // The Unit key makes this run once each time the branch enters composition, so
                // switching back here loads again, but recomposing does not.
                LaunchedEffect(Unit) { viewModel.doAllLoadMore() }
                // While empty, this effect is the only thing that loads, since no list exists to
                // ask for more.
                if (viewModel.allItems.isEmpty()) {
                    EmptyScreen()
                } else {
                    AiViewPage(
                        aiDataDraws = viewModel.allItems,
                        state = allState,
                        loadMore = { viewModel.doAllLoadMore() },
                        detail = { viewModel.detail(it) }
                    )
                }
            }
            "audio_draw" -> {
                // Same pattern as "all", using the audio items and scroll state.
                LaunchedEffect(Unit) { viewModel.doAudioLoadMore() }
                if (viewModel.audioItems.isEmpty()) {
                    EmptyScreen()
                } else {
                    AiViewPage(
                        aiDataDraws = viewModel.audioItems,
                        state = audioState,
                        loadMore = { viewModel.doAudioLoadMore() },
                        detail = { viewModel.detail(it) }
                    )
                }
            }
            "write_draw" -> {
                // Same pattern as "all", using the write items and scroll state.
                LaunchedEffect(Unit) { viewModel.doWriteLoadMore() }
                if (viewModel.writeItems.isEmpty()) {
                    EmptyScreen()
                } else {
                    AiViewPage(
                        aiDataDraws = viewModel.writeItems,
                        state = writeState,
                        loadMore = { viewModel.doWriteLoadMore() },
                        detail = { viewModel.detail(it) }
                    )
                }
            }
        }
    }
}
