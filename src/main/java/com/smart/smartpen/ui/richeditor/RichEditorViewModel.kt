/*
 * Backs the rich-text note editor for the note whose "id" comes from the saved state, exposing
 * title, body, picture, time and dialog flags as StateFlows plus an observable audio list. On
 * creation it loads the note detail, downloads the HTML body from the note's jsonUrl and fills the
 * audio list. Audio play, rename, transcription and per-audio editors all update that list by
 * replacing entries that share a url. Saving reads the attached AREditText's HTML, uploads it as a
 * file, updates the note with the uploaded url and then pushes the audio list as JSON.
 */
package com.smart.smartpen.ui.richeditor

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.chinalwb.are.AREditText
import com.google.gson.Gson
import com.smart.base.App
import com.smart.base.api.Http
import com.smart.base.api.UploadResult
import com.smart.base.api.Uploader
import com.smart.base.api.bodyToCommonResult
import com.smart.base.event.postEvent
import com.smart.base.log.L
import com.smart.base.media.AudioPlayerManager
import com.smart.base.media.OnAudioPlayerListener
import com.smart.base.permission.PermissionRequester
import com.smart.base.permission.PermissionResult
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.AppScope
import com.smart.base.utils.cacheFile
import com.smart.base.utils.copyToClipboard
import com.smart.base.utils.saveFile
import com.smart.base.utils.sendURL
import com.smart.smartpen.api.file.downloadRecord
import com.smart.smartpen.api.file.svgToPdf
import com.smart.smartpen.api.file.svgToWord
import com.smart.smartpen.api.note.deleteNote
import com.smart.smartpen.api.note.noteDetail
import com.smart.smartpen.api.note.updateAudio
import com.smart.smartpen.api.note.updateNote
import com.smart.smartpen.api.ocr.createAudio
import com.smart.smartpen.api.ocr.query
import com.smart.smartpen.bean.ben.Audio
import com.smart.smartpen.ui.editor.EditorActivity
import com.smart.smartpen.ui.richeditor.richtext.RichTextValue
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RichEditorViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * Falls back to an empty string when no "id" was passed; every note API call below uses this
     * value unchanged.
     */
    private val id: String = savedStateHandle["id"] ?: ""
    private val _title = MutableStateFlow("")
    val title: StateFlow<String> = _title
    private val _richTextValue = MutableStateFlow(RichTextValue())
    val richTextValue: StateFlow<RichTextValue> = _richTextValue
    private val _pic = MutableStateFlow("")
    val pic: StateFlow<String> = _pic
    private val _time = MutableStateFlow("")
    val time: StateFlow<String> = _time
    private val _backDialog = MutableStateFlow(false)
    val backDialog: StateFlow<Boolean> = _backDialog
    private val _showRecLoading = MutableStateFlow(false)
    val showRecLoading: StateFlow<Boolean> = _showRecLoading
    private val _richText = MutableStateFlow("")
    val richText: StateFlow<String> = _richText
    /**
     * Entries are never edited in place for the UI: changes are made by replacing elements or by
     * rebuilding the whole list with clear and addAll.
     */
    var audios = mutableStateListOf<Audio>()
    /**
     * Keyed by audio url; saveAudio copies each editor's current text into the matching audio's
     * content before uploading.
     */
    val mapae: MutableMap<String, AREditText> = mutableMapOf()

    private val _showUpdateNameDialog = MutableStateFlow(false)
    val showUpdateNameDialog: StateFlow<Boolean> = _showUpdateNameDialog
    private val _inputAudioName = MutableStateFlow("")
    val inputAudioName: StateFlow<String> = _inputAudioName
    /**
     * Held weakly, so html and text reads go through get() and fall back to an empty string when
     * no editor is attached or it has been collected.
     */
    var arEdit: WeakReference<AREditText>? = null

    init {
        L.i("RichEditorViewModel", "RichEditorViewModel id = $id")
        viewModelScope.launch {
            showLoading()
            loadNote()
            hideLoading()
        }
    }

    fun attachAREditText(arEdit: AREditText) {
        this.arEdit = WeakReference(arEdit)
    }

    fun updateRichTextValue(value: RichTextValue) {
        _richTextValue.update { value }
    }

    fun updateTitle(value: String) {
        _title.update { value }
    }

    /**
     * indexOf relies on Audio equality, so a stale copy that no longer equals the stored element
     * is not found and only the rebuild runs.
     */
    fun updateAudioContent(audio: Audio, content: String) {
        val index = audios.indexOf(audio)
        if (index >= 0) {
            audios[index] = audio.copy(content = content)
        }
        // The clear and addAll rebuild runs even when the audio was not found, leaving the
        // contents unchanged in that case.
        val list = audios.toList()
        audios.clear()
        audios.addAll(list)
    }

    fun updateAudioEditor(audio: Audio, editor: AREditText) {
        // The latest editor registered for a url replaces any earlier one.
        mapae[audio.url] = editor
    }

    /**
     * The passed audio is mutated and then pushed through updateAudioStatus by url; the listener
     * keeps mutating that same object but pushes a fresh copy on each callback, so the stored
     * entry is a new instance every time.
     */
    fun playAudio(audio: Audio) {
        viewModelScope.launch {
            audio.status = 1
            updateAudioStatus(audio)
            val url = audio.url
            AudioPlayerManager.play(url, object : OnAudioPlayerListener {
                override fun onCompletion() {
                    audio.status = 0
                    audio.progress = 0
                    audio.durationLong = 0
                    updateAudioStatus(audio.copy())
                }

                override fun onProgress(currentProgress: Int, duration: Int) {
                    audio.progress = currentProgress
                    audio.durationLong = duration
                    updateAudioStatus(audio.copy())
                }

            })
        }
    }

    fun stopAudio(audio: Audio) {
        viewModelScope.launch {
            AudioPlayerManager.stop()
            audio.status = 0
            updateAudioStatus(audio)
        }
    }

    /**
     * Runs in AppScope rather than viewModelScope, so the upload and note update can continue
     * after finish() clears this ViewModel.
     */
    fun save() {
        AppScope.launch {
            showLoading()
            val htmlStr = arEdit?.get()?.html ?: ""
            // The millisecond timestamp only gives the cached HTML file a unique name; the file is
            // deleted right after the upload request returns, whatever the result.
            val uuid = System.currentTimeMillis().toString()
            val cf = cacheFile("${uuid}.html")
            saveFile(cf, htmlStr)
            val uploader = Uploader.upload(cf.absolutePath)
            val result = uploader.execute()
            cf.delete()
            val cc = result.bodyToCommonResult()
            val uploadResult = cc.data as UploadResult?
            val contentUrl = (uploadResult?.uploadPic ?: "")
            // An upload that yields no uploadPic url stops here, before the note or audio updates
            // are attempted.
            if (contentUrl.isEmpty()) {
                hideLoading()
                showToast("保存失败")
                return@launch
            }
            // Summary takes the first 50 characters and only then removes newlines, so "ab\ncd"
            // becomes "abcd" and a summary can be shorter than 50.
            val s = saveNotes(
                title = title.value,
                summary = (arEdit?.get()?.editableText?.toString() ?: "").take(50).replace("\n", ""),
                contentUrl = contentUrl,
                pic.value,
                )
            // saveAudio runs whether or not the note update succeeded, and its result is not
            // checked; the success toast and reload event depend only on the note update.
            saveAudio()
            hideLoading()
            if (s) {
                showToast("保存成功")
                "TopicReloadNotes".postEvent()
            }
            finish()
        }
    }

    /**
     * Returns false after showing the server's resultMessage, true otherwise.
     */
    private suspend fun saveNotes(
        title: String = "",
        summary: String = "",
        contentUrl: String = "",
        pic: String,
    ): Boolean {
        val rs = updateNote(id, title, summary, contentUrl, pic)
        if (!rs.isSuccess) {
            showToast(rs.resultMessage)
            return false
        }
        return true
    }

    private suspend fun saveAudio(): Boolean {
        // Editors whose url matches no audio are skipped; the whole audio list, including audios
        // without an editor, is then serialized with Gson.
        mapae.entries.forEach {
            val audioUrl = it.key
            val txt = it.value.editableText.toString()
            val obj = audios.firstOrNull { auu ->
                auu.url == audioUrl
            }
            if (obj != null) {
                updateAudioContent(obj, txt)
            }
        }
        val json = Gson().toJson(audios)
        val rs = updateAudio(id, json)
        if (!rs.isSuccess) {
            showToast(rs.resultMessage)
            return false
        }
        return true
    }

    fun hideDialog() {
        _backDialog.value = false
    }

    fun showDialog() {
        _backDialog.value = true
    }


    /**
     * Closes the back-confirmation dialog before finishing, so the flag is reset for any observer
     * still collecting.
     */
    fun back() {
        hideDialog()
        finish()
    }


    /**
     * On a failed detail request the flows keep their empty defaults and the audio list is left as
     * it was.
     */
    private suspend fun loadNote() {
        val rs = noteDetail(id)
        if (!rs.isSuccess) {
            showToast(rs.resultMessage)
            return
        }
        val data = rs.data!!
        _title.update { data.title ?: "" }

        val jsonUrl = data.jsonUrl ?: ""
        _pic.update { data.pic ?: "" }
        _time.update { data.stamp ?: "" }
        // 获取正文内容
        var content = ""
        // The body is only fetched for http(s) urls; any other value, or a response with a
        // non-zero code or null data, leaves content empty.
        if (jsonUrl.isNotEmpty() && jsonUrl.startsWith("http")) {
            val rs2 = Http.getFileContent(jsonUrl)
            if (rs2.code == 0 && rs2.data != null) {
                content = rs2.data!!
            }
        }
        // 获取录音
        audios.clear()
        audios.addAll(data.url ?: emptyList())
        _richText.update { content }
        // The same HTML string feeds both the raw richText flow and the parsed RichTextValue.
        _richTextValue.update { RichTextValue.fromHtml(content) }
    }

    fun downloadAudio(audio: Audio) {
        // The download is launched from the permission callback; the returned handle is stored in
        // cancelRequest.
        cancelRequest = PermissionRequester.requestPermissions(
            App.content, arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) { r: List<PermissionResult> ->
            viewModelScope.launch {
                val rs = downloadRecord(audio.url)
                showToast(if (rs.isSuccess) "下载成功" else rs.resultMessage)
            }
        }
    }

    /**
     * remove drops only the first element equal to the given audio.
     */
    fun deleteAudio(audio: Audio) {
        audios.remove(audio)
        val list = audios.toList()
        audios.clear()
        audios.addAll(list)
    }

    var recJob: Job? = null

    /**
     * Cancelling the previous job first keeps at most one transcription poll running.
     */
    fun recAudio(audio: Audio) {
        recJob?.cancel()
        recJob = null
        recJob = viewModelScope.launch {
            _showRecLoading.update { true }
            val createRet = createAudio(audio.url)
            L.i("RichEditorViewModel", "recAudio ret = $createRet")
            if (!createRet.isSuccess) {
                _showRecLoading.update { false }
                return@launch
            }
            if (!isActive) {
                return@launch
            }
            // Polls every 3 seconds: a task that finishes on the third query returns its result
            // after about 9 seconds plus request time.
            delay(3000)
            var queryRet = query(createRet.data!!.task_id)
            while (true) {
                // A non-zero query code or a "Failure" status ends polling without touching the
                // audio.
                if (queryRet.code != 0) {
                    _showRecLoading.update { false }
                    break
                }
                val task = queryRet.data!!
                L.i("RichEditorViewModel", "recAudio task = $task")
                if (task.status == "Failure") {
                    _showRecLoading.update { false }
                    break
                }
                // Any status other than "Running" is treated as finished, and task.result is
                // written as the audio's content by replacing the entry with the same url.
                if (task.status != "Running") {
                    val ac = audio.copy(content = task.result)
                    updateAudioStatus(ac)
                    _showRecLoading.update { false }
                    break
                }
                // Checked before each delay so a cancelled job stops polling.
                if (!isActive) {
                    break
                }
                delay(3000)
                queryRet = query(createRet.data!!.task_id)
            }
        }
    }

    /**
     * Set by editAudioName and read by updateName, which copies it with the typed name.
     */
    private var lastUpdateNameAudio: Audio? = null

    fun editAudioName(audio: Audio) {
        lastUpdateNameAudio = audio
        _inputAudioName.update {
            audio.name
        }
        _showUpdateNameDialog.update { true }
    }

    /**
     * Replaces every entry whose url equals the given audio's url and keeps the order; an audio
     * whose url is not in the list is not added.
     */
    fun updateAudioStatus(audio: Audio) {
        val cpList = ArrayList<Audio>()
        audios.forEach { r ->
            if (r.url == audio.url) {
                cpList.add(audio)
            } else {
                cpList.add(r)
            }
        }
        audios.clear()
        audios.addAll(cpList)
    }

    fun updateAudioName(name: String) {
        _inputAudioName.update { name }
    }

    fun updateName() {
        viewModelScope.launch {
            // Does nothing, and leaves the dialog open, when editAudioName was never called.
            val lastAudio = lastUpdateNameAudio ?: return@launch
            val audio = lastAudio.copy(
                name = inputAudioName.value,
            )
            updateAudioStatus(audio)
            hideUpdateNameDialog()
        }
    }

    fun hideUpdateNameDialog() {
        _showUpdateNameDialog.update { false }
    }

    fun copyText() {
        // The plain editor text is trimmed before copying; with no editor an empty string is
        // copied.
        val copyText: String = (arEdit?.get()?.editableText?.toString() ?: "").trim()
        copyToClipboard(copyText)
        showToast("复制成功")
        (activity() as? EditorActivity)?.hideShare()
    }

    /**
     * A successful response without data sends an empty url.
     */
    fun exportPdf() {
        viewModelScope.launch {
            showLoading()
            val rs = svgToPdf(id)
            if (!rs.isSuccess) {
                showToast(rs.resultMessage)
                hideLoading()
                return@launch
            }
            val url = rs.data?.url ?: ""
            sendURL(url)
            hideLoading()
        }

    }

    /**
     * Same flow as exportPdf, using the Word conversion endpoint.
     */
    fun exportWord() {
        viewModelScope.launch {
            showLoading()
            val rs = svgToWord(id)
            if (!rs.isSuccess) {
                showToast(rs.resultMessage)
                hideLoading()
                return@launch
            }
            val url = rs.data?.url ?: ""
            sendURL(url)
            hideLoading()
        }

    }

    /**
     * On success the screen is finished before the reload event is posted, and the loading
     * indicator is hidden in both outcomes.
     */
    fun delete() {
        viewModelScope.launch {
            showLoading()
            val rs = deleteNote(id)
            if (rs.isSuccess) {
                showToast("删除成功")
                finish()
                "TopicReloadNotes".postEvent()
            } else {
                showToast(rs.resultMessage)
            }
            hideLoading()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled here, so the stop runs in AppScope.
        AppScope.launch {
            AudioPlayerManager.stop()
        }
    }
}
