/*
 * Loads the image for the "url" launch extra into an observable bitmap when the view model is
 * created, and finishes the owning activity on request.
 */
package com.smart.smartpen.ui.zoom

import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.glideWithBitmap
import kotlinx.coroutines.launch

class ZoomViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /**
     * If the extra is missing, orEmpty gives an empty string instead of null.
     */
    private val url = savedStateHandle.get<String>("url").orEmpty()
    /**
     * This is Compose state, so assigning the loaded bitmap recomposes ZoomScreen.
     */
    var bitmap: Bitmap? by mutableStateOf(null)

    init {
        viewModelScope.launch {
            showLoading()
            bitmap = glideWithBitmap(url)
            hideLoading()
        }
    }

    fun exit() {
        activity()?.finish()
    }
}
