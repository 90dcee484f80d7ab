/*
 * Lazy-list item wrapper that only renders SmartPen with the index view model.
 */
package com.smart.smartpen.ui.tab.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.SmartPenItem(viewModel: IndexViewModel) {
    SmartPen(viewModel)
}
