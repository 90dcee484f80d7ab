/*
 * Overridable tab flag and url for web screens; back() delegates to finish().
 */
package com.smart.smartpen.ui.web

import com.smart.base.ui.BaseViewModel

open class BaseWebViewModel : BaseViewModel() {
    open fun onTabView(): Boolean {
        return false
    }

    open val url = "https://www.baidu.com"

    fun back() {
        finish()
    }

}
