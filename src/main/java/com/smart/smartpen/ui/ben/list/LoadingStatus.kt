/*
 * Int codes for a page's payload fetch state, set by onPage.
 */
package com.smart.smartpen.ui.ben.list

object LoadingStatus {

    const val NONE = 0      // 初始状态

    const val LOADING = 1   // 加載中

    const val LOADED = 2    // 加載完成

    const val ERROR = 3
}
