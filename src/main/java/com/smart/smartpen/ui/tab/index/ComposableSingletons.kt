/*
 * Holds three fixed composable lambdas: one draws EmptySmartPen inside a lazy list item, one
 * builds IndexScreen with new view models, and one draws nothing.
 */
package com.smart.smartpen.ui.tab.index

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.smart.smartpen.ui.tab.MainViewModel
import com.smart.smartpen.ui.tab.components.EmptySmartPen

object ComposableSingletons {
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        EmptySmartPen()
    }

    internal val lambda_2: @Composable () -> Unit = {
        IndexScreen(IndexViewModel(), MainViewModel())
    }

    internal val lambda_3: @Composable () -> Unit = {
    }
}
