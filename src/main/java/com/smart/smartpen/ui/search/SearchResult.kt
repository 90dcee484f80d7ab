/*
 * Shows search results from a SearchViewModel: a fixed header band, then one of three bodies
 * chosen in order, namely a placeholder message when viewModel.empty is set, AI results handed to
 * AiViewPage when type is "ai", or else a lazy list of notes. Paging is driven from the view,
 * since both result bodies call viewModel.loadMore when the user reaches the end. SearchItem is a
 * separate row layout with a logo, a title and a location line, all fixed.
 */
package com.smart.smartpen.ui.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.components.NormalLine
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.tab.aiview.AiViewPage
import com.smart.smartpen.ui.tab.components.NoteItem

@Composable
fun SearchResult(viewModel: SearchViewModel) {
    Column {
        Column(
            modifier = Modifier.background(SmartPenTheme.colors.onPage)
                .fillMaxWidth().padding(horizontal = 16.dp)
        ) {
            Spacer(Modifier.height(16.dp))
            Text(
                text = "搜索结果",
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )
            Spacer(Modifier.height(16.dp))
        }
        // The empty check comes first, so an empty result shows the placeholder whatever the type
        // is; any type other than the exact string "ai" falls through to the note list.
        if(viewModel.empty){
            Spacer(Modifier.height(100.dp))
            Text(
                text = "暂无内容",
                modifier = Modifier.fillMaxWidth(),
                color = SmartPenTheme.colors.fontMain,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(100.dp))
        } else if(viewModel.type == "ai"){
            // The list state is remembered at this branch, so the scroll position survives
            // recomposition but is lost when another branch is shown and this one returns.
            AiViewPage(aiDataDraws = viewModel.ais, state = rememberLazyListState(), keyword = viewModel.keyword, loadMore = { viewModel.loadMore() }, detail = {text ->
                viewModel.detail(text)
            })
        } else {
            LazyColumn(
                modifier = Modifier.background(SmartPenTheme.colors.onPage)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                itemsIndexed(viewModel.notes) { index, note ->
                    NoteItem(note)
                    // Draws a divider only between notes: with 3 notes, indexes 0 and 1 get a line
                    // below them and index 2 does not.
                    if (index != viewModel.notes.size - 1) {
                        NormalLine()
                    }
                }
                // The trailing item is composed only when it scrolls into view, so its effect
                // requests the next page at the end of the list. Keyed on viewModel, the effect
                // does not rerun on recomposition, but it runs again if the item is scrolled out,
                // disposed and brought back. With no notes it is visible at once, so loadMore runs
                // immediately.
                item {
                    LaunchedEffect(viewModel) {
                        viewModel.loadMore()
                    }
                }
            }
        }
    }
}

@Composable
fun SearchItem() {
    Row(modifier = Modifier.padding(vertical = 16.dp)) {
        Image(
            painter = painterResource(id = R.drawable.smart_logo),
            contentDescription = null,
            modifier = Modifier.width(58.dp).height(44.dp),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.width(20.dp))
        // weight(1f) gives the text column all the row width left after the 58dp image and the
        // 20dp spacer.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "SmartPen",
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "位置：相册 > 2023年春节阿明的相册 > 3 组 ",
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp
            )
        }
    }
}

@Preview
@Composable
fun SearchResultPreview() {
}
