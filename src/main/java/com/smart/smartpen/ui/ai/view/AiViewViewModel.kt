/*
 * Holds the AI result's display values and the actions its screen triggers. Each value is read
 * once from SavedStateHandle into Compose state. Share, download and view all work on createPic,
 * and actions that need the activity stop early when activity() gives null.
 */
package com.smart.smartpen.ui.ai.view

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.glideWithBitmap
import com.smart.base.utils.saveOnDisk
import com.smart.base.utils.cacheFile
import com.smart.base.utils.sendImageFile
import com.smart.base.utils.saveToAlbum
import com.smart.smartpen.ui.zoom.ZoomActivity
import kotlinx.coroutines.launch

class AiViewViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /**
     * A missing key becomes an empty string here, and a missing create flag below becomes false.
     */
    private val createPicState = mutableStateOf(savedStateHandle.get<String>("createPic").orEmpty())
    val createPic: String get() = createPicState.value

    private val picState = mutableStateOf(savedStateHandle.get<String>("pic").orEmpty())
    val pic: String get() = picState.value

    private val contentState = mutableStateOf(savedStateHandle.get<String>("content").orEmpty())
    val content: String get() = contentState.value

    private val stampState = mutableStateOf(savedStateHandle.get<String>("stamp").orEmpty())
    val stamp: String get() = stampState.value

    private val createState = mutableStateOf(savedStateHandle.get<Boolean>("create") ?: false)
    val create: Boolean get() = createState.value

    fun sharePic() {
        viewModelScope.launch {
            // The cache file is named after the part of createPic after its last slash, so
            // "x/y/a.png" gives "a.png"; a value without any slash is used whole.
            val file = cacheFile(createPic.substringAfterLast("/"))
            val bitmap = glideWithBitmap(createPic)
            // The bitmap is written to the file before sending, so the share receives a path to an
            // existing image.
            saveOnDisk(bitmap, file.absolutePath)
            sendImageFile(file.absolutePath)
        }
    }

    fun downloadPic() {
        // The activity is looked up before the coroutine starts, so no work is launched when none
        // is attached.
        val activity = activity() ?: return
        viewModelScope.launch {
            val name = createPic.substringAfterLast("/")
            glideWithBitmap(createPic).saveToAlbum(activity, name)
            showToast("保存成功")
        }
    }

    fun viewPic() {
        val activity = activity() ?: return
        viewModelScope.launch {
            ZoomActivity.start(activity, createPic)
        }
    }

    fun drawAgain() {
        // Only closes this screen; no state is changed here.
        activity()?.finish()
    }
}
