/*
 * Invisible list footer that calls doLoadMore once it enters composition.
 */
package com.smart.smartpen.ui.tab.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun LazyItemScope.LoadMoreItem(viewModel: IndexViewModel) {
    // Re-runs only if viewModel changes.
    LaunchedEffect(viewModel){
        viewModel.doLoadMore()
    }
}
