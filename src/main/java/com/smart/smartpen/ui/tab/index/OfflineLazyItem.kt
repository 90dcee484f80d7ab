/*
 * Lazy-list item passing the offline count to OfflineItem; reading the State here recomposes it on
 * change.
 */
package com.smart.smartpen.ui.tab.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun LazyItemScope.OfflineLazyItem(offlineCount: State<Int>, viewModel: IndexViewModel) {
    OfflineItem(offlineCount.value, viewModel)
}
