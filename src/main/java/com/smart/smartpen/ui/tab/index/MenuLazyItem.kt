package com.smart.smartpen.ui.tab.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.smart.smartpen.ui.tab.MainViewModel

@Composable
internal fun LazyItemScope.MenuLazyItem(mainViewModel: MainViewModel) {
    MenuItems(mainViewModel)
}
