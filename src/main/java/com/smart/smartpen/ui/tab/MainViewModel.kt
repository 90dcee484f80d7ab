/*
 * Keeps the selected tab as a string StateFlow, starting at "note", which collectors read through
 * page and setPage replaces.
 */
package com.smart.smartpen.ui.tab

import androidx.lifecycle.viewModelScope
import com.smart.base.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "MainViewModel"
    }

    init {
        viewModelScope.launch {
        }
    }

    // 选中tab页
    private val _page = MutableStateFlow("note")
    val page: StateFlow<String> = _page

    /**
     * Setting the current value again emits nothing, since StateFlow drops equal values.
     */
    fun setPage(page: String) {
        _page.update { page }
    }
}
