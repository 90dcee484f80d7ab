/*
 * Exposes only the current page index and its fractional offset.
 */
package com.smart.base.components

/**
 * 翻页状态的最小接口：不依赖 androidx.compose.foundation.pager
 */
interface PagerStateBridge {
    val currentPage: Int
    val currentPageOffset: Float
}
