/*
 * Backs the file tab with server-paged lists of pictures, notes and audio recordings, plus the
 * signed-in profile's nickname, avatar and jf value. Each list keeps its own next page index and
 * total. The load functions take a per-list mutex and then call the matching doXLoadMore, which
 * fetches one page, groups pictures and notes by day, replaces the list on page 1 and appends to
 * it otherwise. Profile flows follow AccountManager through the listener registered in init. Audio
 * playback writes progress and status back into the audios list by swapping in the entry with the
 * same url.
 */
package com.smart.smartpen.ui.tab.file

import android.os.Bundle
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.smart.base.account.AccountManager
import com.smart.base.account.ProfileChangeListener
import com.smart.base.log.L
import com.smart.base.media.AudioPlayerManager
import com.smart.base.media.OnAudioPlayerListener
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.yearMonthDay
import com.smart.smartpen.api.file.myAudioList
import com.smart.smartpen.api.file.myPicList
import com.smart.smartpen.api.note.noteList
import com.smart.smartpen.bean.ben.Audio
import com.smart.smartpen.bean.file.Pic
import com.smart.smartpen.bean.file.PicDate
import com.smart.smartpen.bean.note.Note
import com.smart.smartpen.bean.note.NoteDate
import com.smart.smartpen.ui.zoom.ZoomActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FileViewModel : BaseViewModel(), ProfileChangeListener {

    // ===== Pages =====
    private val _uiState = MutableStateFlow(FileUiState(fileData = FileData()))
    val uiState: StateFlow<FileUiState> = _uiState.asStateFlow()

    // ===== Profile =====
    private val _nickname = MutableStateFlow(AccountManager.get().profile().nickname)
    /**
     * Each profile flow is seeded from the profile at construction and kept current only by
     * onProfileChanged.
     */
    val nickname: StateFlow<String> = _nickname

    private val _avatar = MutableStateFlow(AccountManager.get().profile().pic)
    val avatar: StateFlow<String> = _avatar

    private val _jf = MutableStateFlow(AccountManager.get().profile().jf)
    val jf: StateFlow<Int> = _jf

    // ===== Pics =====
    private val _pics = MutableStateFlow<List<PicDate>>(emptyList())
    val pics: StateFlow<List<PicDate>> = _pics

    /**
     * picPageIndex is the 1-based page to request next. Starting the total at Int.MAX_VALUE lets
     * the first request through until the server reports a real total.
     */
    var picPageIndex = 1
    var picTotal = Int.Companion.MAX_VALUE
    /**
     * One page size is shared by pictures, audios and notes.
     */
    var pageSize = 20

    // Loading states
    private val _notesLoading = MutableStateFlow(true)
    val notesLoading: StateFlow<Boolean> = _notesLoading
    private val _picLoading = MutableStateFlow(true)
    val picLoading: StateFlow<Boolean> = _picLoading
    private val _audioLoading = MutableStateFlow(true)
    val audioLoading: StateFlow<Boolean> = _audioLoading

    // ===== Notes =====
    private val _notes = MutableStateFlow<List<NoteDate>>(emptyList())
    val notes: StateFlow<List<NoteDate>> = _notes

    var notePageIndex = 1
    var noteTotal = Int.Companion.MAX_VALUE

    // ===== Audios =====
    var audios: SnapshotStateList<Audio> = mutableStateListOf()
    var audioPageIndex = 1
    var audioTotal = Int.Companion.MAX_VALUE

    init {
        // Paired with the removal in onCleared, so the listener lives only as long as this view
        // model.
        AccountManager.get().addProfileChangeListener(this)
        viewModelScope.launch {
            myPicList(1, 10)
        }
    }

    override fun onCleared() {
        super.onCleared()
        AccountManager.get().removeProfileChangeListener(this)
    }

    // -------------------- ProfileChangeListener --------------------
    override fun onProfileChanged() {
        _avatar.update { AccountManager.get().profile().pic }
        _nickname.update { AccountManager.get().profile().nickname }
        _jf.update { AccountManager.get().profile().jf }
    }

    // The tab's first load and the list footer can both ask for a page at once; the lock makes
    // the second wait and fetch the page after, instead of fetching the same page twice.
    private val picLock = Mutex()
    private val audioLock = Mutex()
    private val noteLock = Mutex()

    /**
     * The lock covers both reading and incrementing the page index, so two overlapping calls
     * request consecutive pages.
     */
    suspend fun loadPics() = picLock.withLock { doPicLoadMore() }

    suspend fun loadAudios() = audioLock.withLock { doAudioLoadMore() }

    suspend fun loadNotes() = noteLock.withLock { doNoteLoadMore() }

    // -------------------- Pics --------------------

    suspend fun doPicLoadMore() {
        val pageIndex = picPageIndex
        // Stops once every page is fetched. For example, with pageSize 20 and total 45, pages 1 to
        // 3 load; at index 4, (4 - 1) * 20 = 60 >= 45, so it returns.
        if ((pageIndex - 1) * pageSize >= picTotal) {
            L.i(
                TAG,
                "pageIndex = $picPageIndex, pageSize = $pageSize, total = $picTotal"
            )
            return
        }
        // On failure, neither index nor total changes, so the next call asks for the same page
        // again.
        val res = myPicList(pageIndex, pageSize)
        if (res.isSuccess) {
            val list = res.data!!.list ?: emptyList()

            // Group consecutive pictures by the day of their stamp
            val dates = mutableListOf<PicDate>()
            var dateStr = ""
            val picBuffer = mutableListOf<Pic>()
            // Only adjacent pictures with the same day are merged, so one group per day needs the
            // server to send them in stamp order. A day split across two pages becomes two PicDate
            // entries with the same date, because pages are appended.
            for (pic in list) {
                val d = pic.stamp.orEmpty().yearMonthDay()
                if (d != dateStr) {
                    if (dateStr.isNotEmpty()) {
                        // A copy is stored because picBuffer is cleared and reused for the next
                        // day.
                        dates.add(PicDate(dateStr, picBuffer.toMutableList()))
                        picBuffer.clear()
                    }
                }
                picBuffer.add(pic)
                dateStr = d
            }
            if (picBuffer.isNotEmpty()) {
                dates.add(PicDate(dateStr, picBuffer.toMutableList()))
            }
            // Page 1 replaces the whole list and turns off the first-load indicator. Later pages
            // are appended.
            if (pageIndex == 1) {
                _pics.update { dates }
                _picLoading.update { false }
            } else {
                _pics.update { it + dates }
            }
            // The index advances only after a successful response, and the total is refreshed from
            // each response.
            picPageIndex++
            picTotal = res.data!!.total
        }
    }

    // -------------------- Audios --------------------

    suspend fun doAudioLoadMore() {
        val pageIndex = audioPageIndex
        if ((pageIndex - 1) * pageSize >= audioTotal) {
            L.i(
                TAG,
                "pageIndex = $audioPageIndex, pageSize = $pageSize, total = $audioTotal"
            )
            return
        }
        val res = myAudioList(pageIndex, pageSize)
        if (res.isSuccess) {
            val list = res.data!!.list ?: emptyList()
            // Audios are kept flat, not grouped by day.
            if (pageIndex == 1) {
                audios.clear()
                audios.addAll(list)
                _audioLoading.update { false }
            } else {
                audios.addAll(list)
            }
            audioPageIndex++
            audioTotal = res.data!!.total
        }
    }

    // -------------------- Notes --------------------

    suspend fun doNoteLoadMore() {
        val pageIndex = notePageIndex
        if ((pageIndex - 1) * pageSize >= noteTotal) return
        val res = noteList(pageIndex, pageSize)
        if (res.isSuccess) {
            val list = res.data!!.list ?: emptyList()
            val dates = mutableListOf<NoteDate>()
            var dateStr = ""
            val noteBuffer = mutableListOf<Note>()
            for (note in list) {
                val d = note.stamp.orEmpty().yearMonthDay()
                if (d != dateStr) {
                    if (dateStr.isNotEmpty()) {
                        dates.add(NoteDate(dateStr, noteBuffer.toMutableList()))
                        noteBuffer.clear()
                    }
                }
                noteBuffer.add(note)
                dateStr = d
            }
            if (noteBuffer.isNotEmpty()) {
                dates.add(NoteDate(dateStr, noteBuffer.toMutableList()))
            }
            if (pageIndex == 1) {
                // The list is emptied and then set in two separate updates before loading is
                // marked done.
                _notes.update { emptyList() }
                _notes.update { dates }
                _notesLoading.update { false }
            } else {
                _notes.update { it + dates }
            }
            notePageIndex++
            noteTotal = res.data!!.total
        }
    }

    fun playAudio(audio: Audio) {
        viewModelScope.launch {
            // Status 1 marks the entry as playing; updateAudioStatus pushes it into the list
            // before playback starts.
            audio.status = 1
            updateAudioStatus(audio)

            AudioPlayerManager.play(
                audio.url,
                object : OnAudioPlayerListener {
                    override fun onProgress(
                        progress: Int,
                        duration: Int,
                    ) {
                        audio.progress = progress
                        audio.durationLong = duration
                        // The callbacks keep mutating the same audio object, so a copy goes into
                        // the list to hold that moment's values.
                        updateAudioStatus(audio.copy())
                    }

                    override fun onCompletion() {
                        // On completion, status, progress and duration are reset to zero.
                        audio.status = 0
                        audio.progress = 0
                        audio.durationLong = 0
                        updateAudioStatus(audio.copy())
                    }
                },
            )
        }
    }

    fun stopAudio(audio: Audio) {
        viewModelScope.launch {
            // The player is stopped before the entry is marked not playing. Progress and duration
            // keep their last values here.
            AudioPlayerManager.stop()
            audio.status = 0
            updateAudioStatus(audio)
        }
    }

    /**
     * Rebuilds the list, replacing every entry whose url matches, then clears and refills audios
     * so observers see the change. If no url matches, the contents stay the same.
     */
    private fun updateAudioStatus(audio: Audio) {
        audios
            .mapIndexed { _, a ->
                if (a.url == audio.url) {
                    audio
                } else {
                    a
                }
            }.apply {
                audios.clear()
                audios.addAll(this)
            }
    }

    // 点击图片
    fun doPicClick(pic: Pic) {
        L.i(TAG, "doPicClick: $pic")
        val bundle = Bundle()
        // ZoomActivity receives the picture's pic value under the key "url".
        bundle.putString("url", pic.pic)
        startActivity(ZoomActivity::class.java, bundle)
    }

    companion object {
        /**
         * Keys naming the tab's pages.
         */
        const val PageAll = "all"
        const val PageNote = "note"
        const val PageImage = "image"
        const val PageVideo = "video"
        const val PageAudio = "audio"

        private const val TAG = "FileViewModel"
    }
}
