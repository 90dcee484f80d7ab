/*
 * Shows picture groups in a scrolling column, each as a date header above its images, and passes
 * image clicks to the view model. A final item asks the view model to load more pictures whenever
 * that item is composed.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.smart.smartpen.bean.file.PicDate
import com.smart.smartpen.ui.tab.components.ImageFile
import com.smart.smartpen.ui.tab.components.Today

@Composable
fun PagePic(
    state: LazyListState,
    viewModel: FileViewModel,
    pics: List<PicDate>
) {

    LazyColumn(
        state = state,
        contentPadding = PaddingValues(bottom = 50.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // A group whose list is null renders nothing at all, not even its date header.
        itemsIndexed(pics) { _, item ->
            item.list?.let {
                Today(item.date)
                Spacer(modifier = Modifier.height(14.dp))
                ImageFile(it) { build ->
                    viewModel.doPicClick(build)
                }
            }
        }
        // Reaching the end of the list triggers loading the next page
        item {
            // Keyed on the view model, so it runs when the item enters composition and again if it
            // leaves and scrolls back in, but not on ordinary recomposition.
            LaunchedEffect(key1 = viewModel) {
                viewModel.loadPics()
            }
        }
    }
}
