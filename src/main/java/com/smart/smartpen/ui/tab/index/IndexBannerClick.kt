/*
 * Banner click callback that opens the indexed banner's url, doing nothing when url is null.
 */
package com.smart.smartpen.ui.tab.index

import com.smart.base.utils.openBrowser
import com.smart.smartpen.bean.index.Banner

internal class IndexBannerClick(private val banners: List<Banner>, val index: Int) :(() -> Unit) {
    override fun invoke(){
        banners[index].url?.openBrowser()
    }
}
