/*
 * Points the shared web view model at the shop page, as a tab.
 */
package com.smart.smartpen.ui.tab.store

import com.smart.smartpen.ui.web.BaseWebViewModel

class StoreViewModel : BaseWebViewModel() {
    override fun onTabView() = true

    override val url = "https://shop.example/"

}
