package com.smart.smartpen.ui.tab.index

import com.google.accompanist.pager.PagerState
import com.smart.smartpen.bean.index.Banner
import kotlinx.coroutines.delay

// Moves to the next banner every three seconds, wrapping around at the end.
internal suspend fun autoScroll(banners: List<Banner>, pagerState: PagerState){
    if(banners.size <= 1) return
    delay(3000)
    while (true){
        // With 3 banners, page 2 wraps to (2 + 1) % 3 = 0.
        val index = (pagerState.currentPage + 1) % banners.size
        pagerState.animateScrollToPage(index)
        delay(3000)
    }
}
