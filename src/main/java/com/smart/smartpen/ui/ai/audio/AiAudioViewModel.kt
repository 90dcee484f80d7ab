/*
 * Runs a press-and-hold speech-to-text screen on the AAI SDK and exposes its progress as Compose
 * state. Creation resets the hint texts and requests microphone permission. attach builds the
 * AAIClient, and it must run before ready(), because every client call goes through a nullable
 * reference and is skipped while it is null. ready() starts recognition from the device recorder,
 * result callbacks store text per sequence number in resMap, and the merged text is published to
 * content. When recording stops with text, submit is raised, and submit() hands content to
 * AiDrawActivity.
 */
package com.smart.smartpen.ui.ai.audio

import android.Manifest
import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.smart.base.App
import com.smart.base.permission.PermissionRequester
import com.smart.base.permission.State
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.AppScope
import com.smart.smartpen.ui.ai.draw.AiDrawActivity
import com.tencent.aai.AAIClient
import com.tencent.aai.audio.data.AudioRecordDataSource
import com.tencent.aai.auth.LocalCredentialProvider
import com.tencent.aai.exception.ClientException
import com.tencent.aai.exception.ServerException
import com.tencent.aai.listener.AudioRecognizeResultListener
import com.tencent.aai.listener.AudioRecognizeStateListener
import com.tencent.aai.model.AudioRecognizeConfiguration
import com.tencent.aai.model.AudioRecognizeRequest
import com.tencent.aai.model.AudioRecognizeResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AiAudioViewModel : BaseViewModel() {

    /**
     * 开始录音
     */
    var start by mutableStateOf(false)

    /**
     * 显示的内容
     */
    var content by mutableStateOf("")

    /**
     * 短语提示
     */
    var title by mutableStateOf("")

    /**
     * 描述提示
     */
    var desc by mutableStateOf("")

    /**
     * 按钮切换
     */
    var submit by mutableStateOf(false)

    /**
     * A repeated seq replaces its earlier text instead of appending, so for seq 0 "hel", then seq
     * 1 "lo", then seq 0 "Hel", content becomes "Hello".
     */
    private fun handleResult(seq: String, msg: String) {
        synchronized(resMap) { resMap[seq] = msg }
        viewModelScope.launch {
            // Reads under the same lock that guards the write above and the clear in
            // startAudioRecognize.
            content = synchronized(resMap) { buildMessage(resMap) }
        }
    }

    /**
     * Joins the values in the map's iteration order with no separator, which is the first-arrival
     * order of each seq for resMap; an empty map gives "".
     */
    private fun buildMessage(msg: MutableMap<String, String>): String {
        val buffer = StringBuffer()
        for ((_, value) in msg) {
            buffer.append(value)
        }
        return buffer.toString()
    }

    private fun onStartRecord(request: AudioRecognizeRequest) {
        title = "松手取消语音输入"
        start = true
    }

    /**
     * Leaves submit false when nothing was recognized, so the button only switches once there is
     * text to send.
     */
    private fun onStopRecord(request: AudioRecognizeRequest) {
        if (content.isNotEmpty()) {
            submit = true
        }
    }

    /**
     * Keyed by seq as a string and also used as the lock object; LinkedHashMap keeps the order
     * that buildMessage relies on.
     */
    private var resMap = LinkedHashMap<String, String>()
    /**
     * Set only by the permission callback; ready() checks it before starting.
     */
    private var hasPermission = false

    init {
        reset()
        recPermission()
    }

    private fun recPermission() {
        cancelRequest = PermissionRequester.requestPermissions(
            App.content,
            arrayOf(Manifest.permission.RECORD_AUDIO),
        ) {
            // Only one permission is requested, so only the first result is checked, and a missing
            // result counts as denied.
            val result = it.firstOrNull()
            if (result?.state == State.GRANTED) {
                hasPermission = true
            } else {
                showToast("请开启录音权限")
            }
        }
    }

    private var aaiClient: AAIClient? = null
    /**
     * The client is built from the attached activity, and each attach replaces it.
     */
    override fun attach(activity: BaseActivity) {
        super.attach(activity)
        aaiClient = AAIClient(
            activity,
            AppID,
            SecretID,
            LocalCredentialProvider(SecretKey),
        )
    }

    private fun startAudioRecognize() {
        AppScope.launch(Dispatchers.IO) {
            // Cancels any running session and drops its results, so text from an earlier attempt
            // is not merged into the new one.
            aaiClient?.cancelAudioRecognize()
            synchronized(resMap) { resMap.clear() }
            //请求设置
            val request = AudioRecognizeRequest.Builder()
                .pcmAudioDataSource(AudioRecordDataSource(false))
                .build()
            //识别结果回调
            val recognizeResultListener = object : AudioRecognizeResultListener {
                override fun onSegmentSuccess(
                    request: AudioRecognizeRequest,
                    result: AudioRecognizeResult,
                    seq: Int
                ) {
                    // Segment and slice results share the seq key, so the newer text for a seq
                    // overwrites the older.
                    handleResult(seq.toString(), result.text)
                }

                // The final whole-text result is ignored; content comes only from per-seq results.
                override fun onSuccess(request: AudioRecognizeRequest, result: String) {
                }

                override fun onSliceSuccess(
                    request: AudioRecognizeRequest,
                    result: AudioRecognizeResult,
                    seq: Int
                ) {
                    handleResult(seq.toString(), result.text)
                }

                override fun onFailure(
                    request: AudioRecognizeRequest,
                    clientException: ClientException?,
                    serverException: ServerException?,
                    audioFileUri: String?
                ) {
                    // On failure, only the recording flag is cleared, and the content and hints
                    // stay as they were.
                    start = false
                }
            }
            //监听状态
            val recognizeStateListener = object : AudioRecognizeStateListener {
                override fun onStartRecord(request: AudioRecognizeRequest) {
                    // Moves the callback onto viewModelScope before it touches Compose state.
                    viewModelScope.launch {
                        this@AiAudioViewModel.onStartRecord(request)
                    }
                }

                override fun onStopRecord(request: AudioRecognizeRequest) {
                    viewModelScope.launch {
                        this@AiAudioViewModel.onStopRecord(request)
                    }
                }

                override fun onNextAudioData(data: ShortArray?, len: Int) {
                }

                override fun onVoiceDb(db: Float) {
                }

                override fun onVoiceVolume(request: AudioRecognizeRequest?, volume: Int) {
                }

                override fun onSilentDetectTimeOut() {
                }
            }
            //配置类
            val config: AudioRecognizeConfiguration = AudioRecognizeConfiguration.Builder()
                .build()
            aaiClient?.startAudioRecognize(
                request,
                recognizeResultListener,
                recognizeStateListener,
                config
            )
        }
    }

    private fun stopAudioRecognize() {
        AppScope.launch(Dispatchers.IO) {
            aaiClient?.stopAudioRecognize()
        }
    }
    /**
     * Does not clear start or resMap.
     */
    fun reset(){
        submit = false
        content = ""
        title = "长按开始输入语音"
        desc = "限制时长 15 秒"
    }

    fun submit(){
        val extras = Bundle().apply {
            putString("content", content)
        }
        // The activity must be attached, because the !! throws otherwise.
        AiDrawActivity.start(activity()!!, extras)
    }
    /**
     * 开始录音
     */
    fun ready(){
        // Without permission, this only asks again and returns, so the user has to press again
        // after granting it.
        if (!hasPermission) {
            recPermission()
            return
        }
        startAudioRecognize()
    }
    /**
     * 录音时间
     */
    fun onProgress(seconds: Int){
        desc = "剩余时长 $seconds 秒"
    }
    /**
     * Clears the flag first, then stops the client on the IO dispatcher.
     */
    fun audioFinish(){
        start = false
        stopAudioRecognize()
    }
    override fun onCleared() {
        super.onCleared()
        // Cancels first, then releases the client.
        aaiClient?.cancelAudioRecognize()
        aaiClient?.release()
    }
}
