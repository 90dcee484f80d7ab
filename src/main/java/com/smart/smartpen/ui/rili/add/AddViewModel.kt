/*
 * Backs a calendar reminder form that works in three modes: new, editable and read-only detail.
 * Compose state fields hold every form value; `init` fills them from an OCR result passed as JSON
 * through saved state, and also from a server detail request when `riliViewModel.detailID` is set.
 * Pickers write formatted strings into those fields, and picked images and recorded audio are
 * uploaded first so that only the returned server paths are stored. `add()` checks the fields and
 * sends either an add or an edit request. Recording runs in order: `startRecord` → `record` →
 * `stopRecord`, and the recorder's `onStop` then uploads the file.
 */
package com.smart.smartpen.ui.rili.add

import android.Manifest
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.github.gzuliyujiang.wheelpicker.TimePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.smart.base.App
import com.smart.base.api.CommonResult
import com.smart.base.api.UploadResult
import com.smart.base.api.Uploader
import com.smart.base.api.bodyToCommonResult
import com.smart.base.event.postEvent
import com.smart.base.log.L
import com.smart.base.media.AudioPlayerManager
import com.smart.base.media.OnAudioPlayerListener
import com.smart.base.media.RecordListener
import com.smart.base.media.RecordManager3
import com.smart.base.permission.PermissionRequester
import com.smart.base.permission.State
import com.smart.base.utils.AppScope
import com.smart.base.utils.formatToLong
import com.smart.base.utils.timeFormat
import com.smart.smartpen.api.calender.addReminder
import com.smart.smartpen.api.calender.calendarDetail
import com.smart.smartpen.api.calender.editReminder
import com.smart.smartpen.api.draw.getRandomAudioPath
import com.smart.smartpen.di.GlideEngine
import com.smart.smartpen.ui.orc.OcrCalendarResult
import com.smart.smartpen.ui.rili.RiliViewModel
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every form field is Compose state, so the screen recomposes on each change; `riliViewModel`
 * supplies loading, toasts, navigation, saved state and the shared `detailID`/`edit` flags.
 */
class AddViewModel(val riliViewModel: RiliViewModel) : ViewModel() {
    var title by mutableStateOf("")

    var location by mutableStateOf("")

    var date by mutableStateOf("")

    var time by mutableStateOf("")

    var remind by mutableStateOf("")

    var repeat by mutableStateOf("")

    var remark by mutableStateOf("")

    /**
     * Server paths of uploaded images; joined with commas on submit and split on commas when a
     * detail loads.
     */
    var pics by mutableStateOf<List<String>>(listOf())

    /**
     * Server path of the uploaded recording; empty means no audio, and a non-empty value lets
     * `add()` accept an empty remark.
     */
    var url by mutableStateOf("")

    /**
     * Recording length as reported by the recorder, sent as "mm:ss" via `timeFormat` and parsed
     * back with `formatToLong` on load.
     */
    var duration by mutableStateOf(0L)

    /**
     * True from the recorder's `onStart` until `onStop` or `stopRecord` clears it.
     */
    var startRec by mutableStateOf(false)

    var showRec by mutableStateOf(false)

    /**
     * Read-only mode: the date, time, remind and repeat pickers and image selection all return at
     * once while this is true.
     */
    var detail by mutableStateOf(false)

    var isPlaying by mutableStateOf(false)

    /**
     * JSON of an `OcrCalendarResult` from saved state; absent gives an empty string, which skips
     * the OCR prefill.
     */
    val data = riliViewModel.savedStateHandle.get<String>("data") ?: ""

    var edit by mutableStateOf(false)

    /**
     * Kept so `pickDate` can default the wheel to the recognised date.
     */
    var parseData: OcrCalendarResult? = null

    init {

        // The OCR prefill runs first; a server detail, if requested, overwrites the fields later
        // when its coroutine completes.
        if (data.isNotEmpty()) {
            val type = object : TypeToken<OcrCalendarResult>() {}.type

            val bean = Gson().fromJson(data, type) as OcrCalendarResult
            parseData = bean
            title = bean.title
            remark = bean.content
            duration = bean.duration.formatToLong()
            url = bean.url
            date = bean.date

        }

        // A non-empty id opens detail mode, unless `riliViewModel.edit` is set, in which case the
        // form stays editable and `add()` sends an edit.
        if (riliViewModel.detailID.isNotEmpty()) {
            detail = true
            if (riliViewModel.edit) {
                detail = false
                edit = true
            }
            viewModelScope.launch {
                riliViewModel.showLoading()
                val result = calendarDetail(riliViewModel.detailID)
                if (result.isSuccess) {
                    // `data` is assumed non-null whenever the result reports success.
                    val data = result.data!!

                    title = data.title
                    location = data.address
                    date = data.date
                    time = data.time
                    remind = data.alarm
                    repeat = data.repeat
                    remark = data.content
                    duration = data.duration.formatToLong()
                    // Guarded because splitting "" yields a list with one empty string, which
                    // would show as a blank picture.
                    if (data.pic.isNotEmpty()) {
                        pics = data.pic.split(",")
                    }
                    url = data.url
                } else {
                    riliViewModel.showToast(result.resultMessage)
                }
                riliViewModel.hideLoading()
            }
        }
    }

    fun add() {
        // Title is always required; the remark is required only when no audio has been uploaded.
        if (title.isEmpty()) {
            riliViewModel.showToast("请输入标题")
            return
        }

        if (url.isEmpty() && remark.isEmpty()) {
            riliViewModel.showToast("请输入备注")
            return
        }

        val params = mutableMapOf<String, String>().apply {

            put("title", title)
            put("address", location)
            put("date", date)
            put("time", time)
            put("content", remark)
            put("repeat", repeat)
            put("alarm", remind)

            put("pic", pics.joinToString(","))
            put("url", url)
            put("duration", duration.timeFormat("mm:ss"))
            // The id is sent only in edit mode, matching the choice between `editReminder` and
            // `addReminder` below.
            if (edit) {
                put("id", riliViewModel.detailID)
            }
        }
        viewModelScope.launch {
            riliViewModel.showLoading()
            val result = if (!edit) addReminder(params) else editReminder(params)
            if (result.isSuccess) {
                riliViewModel.showToast("添加成功")
                // After success the screen closes and "TopicRiliRefresh" is posted for any
                // listeners.
                riliViewModel.navigateBack()
                "TopicRiliRefresh".postEvent()
            } else {
                riliViewModel.showToast(result.resultMessage)
            }
            // Runs on both branches, so loading is always hidden.
            riliViewModel.hideLoading()
        }
    }


    fun pickDate() {
        if (detail) {
            return
        }
        val activity = riliViewModel.activity()
        if (activity != null) {
            val picker = DatePicker(activity)
            // The range is 2000-01-01 to 2030-01-01; the default is today, replaced by the OCR
            // date when one was parsed.
            picker.wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.target(2030, 1, 1))
            picker.wheelLayout.setDefaultValue(DateEntity.today())
            if (parseData != null) {
                picker.wheelLayout.setDefaultValue(DateEntity.target(parseData!!.year, parseData!!.month, parseData!!.day))
            }

            // Month and day are zero-padded; for example 2024, 3, 7 becomes "2024-03-07".
            picker.setOnDatePickedListener { year, month, day ->
                date = "${year}-${if (month < 10) "0${month}" else month}-${if (day < 10) "0${day}" else day}"
            }
            picker.show()


        }
    }


    fun pickTime() {
        if (detail) {
            return
        }
        val activity = riliViewModel.activity()
        if (activity != null) {
            val picker = TimePicker(activity)
            picker.wheelLayout.setDefaultValue(TimeEntity.now())
            // Hours step by 1, minutes by 5 and seconds by 1.
            picker.wheelLayout.setTimeStep(1, 5, 1)

            // Seconds are dropped; for example 9:05 becomes "09:05".
            picker.setOnTimePickedListener() { hour, minute, second ->
                time = "${if (hour < 10) "0${hour}" else hour}:${if (minute < 10) "0${minute}" else minute}"
            }

            picker.show()
        }

    }

    fun pickRemind() {
        if (detail) {
            return
        }
        val activity = riliViewModel.activity()
        if (activity != null) {
            val picker = OptionPicker(activity)
            picker.setData(listOf("5 分钟前", "15 分钟前", "30 分钟前", "1 个小时前"))
            // Stores the option text, not the index; that text is sent as "alarm".
            picker.setOnOptionPickedListener { index, item ->
                remind = item.toString()
            }
            picker.show()
        }
    }

    fun pickRepeat() {
        if (detail) {
            return
        }
        val activity = riliViewModel.activity()
        if (activity != null) {
            val picker = OptionPicker(activity)
            picker.setData(listOf("永不", "每天", "每周", "每月", "每年"))
            // Stores the option text, sent as "repeat".
            picker.setOnOptionPickedListener { index, item ->
                repeat = item.toString()
            }
            picker.show()
        }
    }


    fun selectFormCamera() {
        if (detail) {
            return
        }
        val activity = riliViewModel.activity()
        if (activity != null) {
            // Requires the current activity to be an `AppCompatActivity`; at most 6 images per
            // selection, but results are appended to `pics`, so repeated selections add up.
            PictureSelector.create(activity as AppCompatActivity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                .setMaxSelectNum(6)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                        // Files upload one after another; each success appends its path, and a
                        // failure shows a toast while the loop continues with the next file.
                        viewModelScope.launch {
                            riliViewModel.showLoading()
                            for (media in result) {
                                val realPath = Uri.parse(media.path)
                                L.i("sampleuser", "result = ${media.path}")

                                val call = Uploader.upload(realPath, media.fileName)
                                val response = call.execute()
                                val commonResult: CommonResult<UploadResult> = response.bodyToCommonResult()

                                if (commonResult.isSuccess) {
                                    val data = commonResult.data!!
                                    pics = pics + data.uploadPic
                                } else {
                                    riliViewModel.showToast(commonResult.resultMessage)
                                }
                            }
                            riliViewModel.hideLoading()

                        }
                    }

                    override fun onCancel() {

                    }
                })
        }
    }

    /**
     * `isPlaying` is set before playback starts and cleared only by `onCompletion`.
     */
    fun togglePlay() {
        viewModelScope.launch {
            isPlaying = true
            AudioPlayerManager.play(url, object : OnAudioPlayerListener {
                override fun onCompletion() {
                    isPlaying = false
                }

                override fun onProgress(current: Int, total: Int) {

                }

            })
        }

    }

    /**
     * Clearing the audio makes `add()` require a remark again.
     */
    fun deleteAudio() {
        url = ""
        duration = 0
    }


    /**
     * Cancels the most recent permission request; both permission methods overwrite it, and
     * `onCleared` invokes it.
     */
    var cancelRequest: (() -> Unit)? = null

    //显示录音对话框时检测权限
    fun showRecWithPermission() {
        // Granting only shows the dialog; recording starts separately through `startRecord`.
        cancelRequest = PermissionRequester.requestPermissions(
            App.content,
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
            )
        ) { results ->
            val first = results.firstOrNull()
            if (first?.state == State.GRANTED) {
                showRec = true
            } else {
                riliViewModel.showToast("请开启录音权限")
                // 处理权限拒绝情况
            }
        }
    }

    private fun record() {

        // Each recording goes to a new file path from `getRandomAudioPath`.
        val mRecordFile = File(getRandomAudioPath())
        RecordManager3.start(mRecordFile.absolutePath, object : RecordListener {

            override fun onStart() {
                startRec = true
            }

            // Hides the dialog, then uploads the file; `url` and `duration` change only if the
            // upload succeeds.
            override fun onStop(mDuration: Long) {


                showRec = false
                startRec = false
                viewModelScope.launch {
                    riliViewModel.showLoading()

                    val call = Uploader.upload(mRecordFile.absolutePath)
                    val response = call.execute()
                    val commonResult: CommonResult<UploadResult> = response.bodyToCommonResult()

                    if (commonResult.isSuccess) {
                        val data = commonResult.data!!
                        url = data.uploadPic
                        duration = mDuration
                    } else {
                        riliViewModel.showToast(commonResult.resultMessage)
                    }
                    riliViewModel.hideLoading()
                }

            }

            // Only the dialog is hidden; `startRec` keeps its value.
            override fun onError() {
                showRec = false
            }

            override fun onResume() {

            }

            override fun onPause() {

            }

            override fun onProgress(duration: Long) {


            }

        })
    }

    fun startRecord() {
        // A second start while recording is ignored; otherwise the permission is requested again
        // before each recording.
        if (RecordManager3.isRecording) {

            return
        }

        cancelRequest = PermissionRequester.requestPermissions(
            App.content,
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
            )
        ) { results ->
            val first = results.firstOrNull()
            if (first?.state == State.GRANTED) {
                record()
            } else {
                riliViewModel.showToast("请开启录音权限")
                // 处理权限拒绝情况
            }

        }

    }


    fun stopRecord() {
        viewModelScope.launch {
            // Waits 100 ms, clears the UI flags, then stops the recorder, whose `onStop` callback
            // performs the upload.
            delay(100)
            showRec = false
            startRec = false
            RecordManager3.stop()
        }


    }

    override fun onCleared() {
        super.onCleared()
        // riliViewModel outlives this screen, so the id and edit flag are cleared to let the next
        // form open in new mode.
        riliViewModel.detailID = ""
        riliViewModel.edit = false
        // Cancels any pending permission request and stops a running recorder.
        cancelRequest?.invoke()
        RecordManager3.stop()

        // Launched on `AppScope` because `viewModelScope` is already cancelled when the view model
        // is cleared.
        AppScope.launch {
            AudioPlayerManager.stop()
        }

    }
}
