/*
 * Runs one AI drawing request. With no filename it sends the content as an audio drawing;
 * otherwise it uploads the picture, then sends the model, content and uploaded URL. Either way the
 * returned id is polled until a page with a created picture arrives, which opens the viewer
 * screen. Alongside, a countdown lowers max once a second and calls finish at zero unless cancel
 * is set. onCleared cancels both AppScope jobs.
 */
package com.smart.smartpen.ui.ai.draw

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.smart.base.api.CommonResult
import com.smart.base.api.Uploader
import com.smart.base.api.bodyToCommonResult
import com.smart.base.event.postEvent
import com.smart.base.log.L
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.AppScope
import com.smart.smartpen.api.ai.aiAudioDraw
import com.smart.smartpen.api.ai.aiDraw
import com.smart.smartpen.api.ai.aiDrawDetail
import com.smart.smartpen.bean.ai.AiDraw
import com.smart.smartpen.bean.ai.CreateRet
import com.smart.smartpen.ui.ai.view.AiViewActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AiDrawViewModel(
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    private var countdownJob: Job? = null
    private var createJob: Job? = null
    /**
     * An empty filename makes init take the audio path instead of uploading a picture.
     */
    private val filename = savedStateHandle.get<String>("filename") ?: ""
    private val content = savedStateHandle.get<String>("content") ?: ""
    private val model = savedStateHandle.get<String>("model") ?: ""

    /**
     * Seconds left on the countdown; it is Compose state, so the screen redraws on each tick.
     */
    var max by mutableIntStateOf(10)

    var cancel by mutableStateOf(false)

    init {
        viewModelScope.launch {
            if (filename.isEmpty()) {
                audioAi()
            } else {
                picAi()
            }
        }
        // Starts alongside the request, so finish can run before any result arrives.
        countdown()
    }


    /**
     * Re-launches itself once a second on AppScope and checks cancel and max before each tick.
     * Starting from 10, ten ticks bring max to 0 and the next call runs finish.
     */
    private fun countdown() {
        if (cancel) return
        if (max <= 0) {
            finish()
            return
        }
        countdownJob = AppScope.launch(Dispatchers.IO) {
            delay(1000)
            max -= 1
            countdown()
        }
    }

    private suspend fun waitDrawing(ret: CommonResult<CreateRet>) {
        if (!ret.isSuccess) {
            showToast(ret.resultMessage)
            finish()
            return
        }
        var finished = false
        val id = ret.data!!.id
        // Waits 30 seconds before the first detail query.
        delay(30 * 1000)

        // Cancels any earlier timer so that only the newest one can set finished.
        createJob?.cancel()
        // Stop polling once 70 seconds have passed
        createJob = AppScope.launch(Dispatchers.IO) {
            delay(70 * 1000)
            finished = true
        }
        if (finished) {
            finish()
            return
        }
        var detail = aiDrawDetail(id)
        while (true) {
            // Success alone is not enough; the page also needs a non-empty createPic before it is
            // shown.
            if (detail.isSuccess && !detail.data?.page?.createPic.isNullOrEmpty()) {
                detail(detail.data!!.page!!)
                finish()
                return
            }
            // Polls every 10 seconds until the 70-second timer sets finished.
            delay(10 * 1000)
            if (finished) {
                finish()
                return
            }
            detail = aiDrawDetail(id)
        }
    }

    private suspend fun audioAi() {
        val ret = aiAudioDraw(content)
        waitDrawing(ret)
    }

    private suspend fun picAi() {
        val file = File(filename)
        val url = uploadPic(file)
        if (url.isEmpty()) {
            finish()
            return
        }
        val ret = aiDraw(model, content, url)
        waitDrawing(ret)
    }

    /**
     * Runs the upload with a blocking execute call. On failure it shows the server message and
     * returns an empty string, which picAi treats as a signal to finish.
     */
    private suspend fun uploadPic(file: File): String {
        val ret = Uploader.upload(file.absolutePath).execute().bodyToCommonResult()
        if (!ret.isSuccess) {
            showToast(ret.resultMessage)
        }
        return ret.data?.uploadPic ?: ""
    }


    /**
     * Posts a refresh event, choosing the audio topic when pic is empty and the write topic
     * otherwise. It then opens the viewer with the result fields and create set to true, or stops
     * there if no activity is attached.
     */
    private fun detail(item: AiDraw) {
        L.i("ai", "detail: $item")
        if (item.pic.isEmpty()) {
            "TopicAiRefreshAudio".postEvent()
        } else {
            "TopicAiRefreshWrite".postEvent()
        }
        val activity = this.activity() ?: return
        val bundle = Bundle()
        bundle.putString("createPic", item.createPic)
        bundle.putString("pic", item.pic)
        bundle.putString("content", item.content)
        bundle.putString("stamp", item.stamp)
        bundle.putBoolean("create", true)
        AiViewActivity.start(
            activity,
            bundle,
        )
    }


    override fun onCleared() {
        super.onCleared()
        createJob?.cancel()
        createJob = null
        countdownJob?.cancel()
        countdownJob = null
    }

    /**
     * Only the countdown reads this flag, and it stops at its next tick without calling finish.
     */
    fun jobCancel() {
        cancel = true
    }

}
