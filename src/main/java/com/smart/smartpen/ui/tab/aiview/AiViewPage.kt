/*
 * Shows a scrolling list of AI drawing groups, each headed by its time and followed by either one
 * audio drawing or a set of written drawings. The caller owns the list and scroll state, and
 * detail is passed down to each drawing. A trailing item calls loadMore when it is composed, which
 * gives paging.
 */
package com.smart.smartpen.ui.tab.aiview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.smart.smartpen.bean.ai.AiDataDraw
import com.smart.smartpen.bean.ai.AiDraw
import com.smart.smartpen.ui.tab.components.Today

@Composable
fun AiViewPage(
    aiDataDraws: List<AiDataDraw>,
    state: LazyListState,
    keyword: String = "",
    loadMore: () -> Unit = {},
    detail: (AiDraw) -> Unit = {},
) {
    LazyColumn(
        state = state,
        modifier = Modifier,
        contentPadding = PaddingValues(
            start = 0.dp,
            top = 16.dp,
            end = 0.dp,
            bottom = 50.dp
        ),
        reverseLayout = false,
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Items are addressed by index, and each group's type string picks which renderer draws
        // its entries.
        items(aiDataDraws.size) {
            val it = aiDataDraws[it]
            Today(it.time)

            Spacer(Modifier.height(14.dp))

            if (it.type == "audio_draw") {
                // Audio groups render only their first entry, so an empty list here would throw
                // IndexOutOfBoundsException.
                val item = it.list[0]
                AudioDraw(item, keyword, detail)
            } else {
                val list = it.list
                WriteDraw(list, detail)
            }
        }

        // Reaching the last item triggers loading of the next page
        item {
            // Keyed on Unit, this runs once each time the trailing item enters composition,
            // including at once when the list is empty. It fires again only after new rows push it
            // out of view and scrolling brings it back.
            LaunchedEffect(Unit) {
                loadMore()
            }
        }
    }
}

@Composable
fun LazyHorizontalStaggeredGridSpanSamplePreview() {

}
