/*
 * Adapts an accompanist PagerState to ListEventDispatcher by reporting the pager's current page.
 */
package com.smart.smartpen.ui.ben.list

import com.google.accompanist.pager.PagerState

class PagerPageDispatcher(
    private val pagerState: PagerState,
) : ListEventDispatcher {
    override val currentPage: Int get() = pagerState.currentPage
}
