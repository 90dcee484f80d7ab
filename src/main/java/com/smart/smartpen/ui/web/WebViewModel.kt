/*
 * Reads the page address from saved-state key "url", or returns empty if missing.
 */
package com.smart.smartpen.ui.web

import androidx.lifecycle.SavedStateHandle

class WebViewModel(
    private val savedStateHandle: SavedStateHandle
) : BaseWebViewModel() {

    override val url: String
        get() = savedStateHandle["url"] ?: ""

}
