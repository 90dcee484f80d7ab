/*
 * Works as a (String) -> Unit function; each call passes the string unchanged to
 * MainViewModel.setPage.
 */
package com.smart.smartpen.ui.tab.file

import com.smart.smartpen.ui.tab.MainViewModel

internal class PageChangeListener(private val mainViewModel: MainViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        mainViewModel.setPage(it)
    }
}
