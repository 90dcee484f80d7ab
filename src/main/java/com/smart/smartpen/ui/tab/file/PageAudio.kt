/*
 * Shows a paged, scrollable list of audio recordings. Each entry has a date header, an audio row
 * whose click starts or stops playback through the view model, a toggleable menu, and the
 * recording's text content when it has any. A trailing list item asks the view model for more
 * audios once it is composed.
 */
package com.smart.smartpen.ui.tab.file

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.smart.base.components.NormalLine
import com.smart.smartpen.bean.ben.Audio
import com.smart.smartpen.ui.richeditor.AudioContentFiled
import com.smart.smartpen.ui.tab.components.AudioFile
import com.smart.smartpen.ui.tab.components.Today

@Composable
fun PageAudio(state: LazyListState, viewModel: FileViewModel, audios: MutableList<Audio>) {

    LazyColumn(
        contentPadding = PaddingValues(bottom = 50.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        state = state
    ) {
        itemsIndexed(audios) { _, item ->
            Today(time = item.stamp)
            // The 14.dp arrangement spacing only separates list items, so these two spacers
            // together put 26.dp between the date header and the audio row.
            Spacer(modifier = Modifier.height(14.dp))

            Spacer(modifier = Modifier.height(12.dp))

            // Menu open state is remembered within this list item. The more button toggles it, and
            // a dismiss closes it.
            var expanded by remember { mutableStateOf(false) }

            AudioFile(item, {
                // 0: idle -> start playback, 1: playing -> stop
                when (item.status) {
                    // Any other status value makes the click do nothing.
                    0 -> {
                        viewModel.playAudio(item)
                    }

                    1 -> {
                        viewModel.stopAudio(item)
                    }
                }
            }, moreClick = {
                expanded = !expanded

            }, {}, expanded = expanded, false, false, false, onDismissRequest = {
                expanded = false
            }, {

            }) {
                item.apply {
                    // The content block and its divider are drawn only when the text is non-empty.
                    if (content.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(1.dp))
                        AudioContentFiled(content)
                        Spacer(modifier = Modifier.height(12.dp))
                        NormalLine()
                        Spacer(modifier = Modifier.height(12.dp))
                    }

                }
            }
        }

        // Reaching the end of the list triggers loading the next page
        item {
            // With a Unit key the block runs each time this trailing item enters composition.
            // Scrolling away and back to the end asks for another page.
            LaunchedEffect(key1 = Unit, block = {
                viewModel.loadAudios()
            })
        }
    }
}
