/*
 * Loads one pen-written page for display: at start it fetches the page metadata and its drawing
 * payload JSON, then the page's audio list, and exposes the image url, aspect ratio and audios as
 * Compose state. Later user actions reuse the fetched page. play and rec both work out book info
 * for the page's absolute number, keep it in ret, and pack it with page fields into a Bundle for
 * the next activity. The share methods export the page's svg, a png or a converted file. Audio
 * playback changes each Audio's status and rebuilds the observable list so the UI redraws.
 */
package com.smart.smartpen.ui.view2

import android.os.Bundle

import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.weldavex.lib_pen.bean.BookInfo
import com.weldavex.lib_pen.bean.DateOne
import com.weldavex.lib_pen.bean.GridInfo
import com.weldavex.lib_pen.bean.dateCount
import com.weldavex.lib_pen.bean.isRiLi
import com.weldavex.lib_pen.bean.isWritePad
import com.weldavex.lib_pen.bean.leftPage
import com.smart.base.App
import com.smart.base.api.Http
import com.smart.base.log.L
import com.smart.base.media.AudioPlayerManager
import com.smart.base.media.OnAudioPlayerListener
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.glideWithBitmap
import com.smart.base.utils.saveOnDisk
import com.smart.base.utils.sendImageFile
import com.smart.base.utils.sendURL
import com.smart.ben.draw.DrawPayload
import com.smart.smartpen.api.ben.getProductByPage
import com.smart.smartpen.api.ben.page
import com.smart.smartpen.api.ben.pageUrl
import com.smart.smartpen.api.draw.savePlayPath
import com.smart.smartpen.api.file.svgToFile
import com.smart.smartpen.bean.ben.Audio
import com.smart.smartpen.bean.ben.Page
import com.smart.smartpen.offline.BookInfoCache
import com.smart.smartpen.ui.orc.OrcActivity
import com.smart.smartpen.ui.play.PlayActivity

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

class View2ViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    // UI State
    var url by mutableStateOf("")

    // Data
    private var pageResult: Page? = null
    /**
     * Stays null until loadPath parses the JSON; payload reads it with !!, so play and rec assume
     * loading has finished.
     */
    private var _payload: DrawPayload? = null;
    private val payload: DrawPayload get() = _payload!!

    // Audio list state
    val audios = mutableStateListOf<Audio>()
    /**
     * Width over height of the page, e.g. sizeX 210 and sizeY 297 give about 0.707; it stays 1
     * when the page request fails.
     */
    var ratio = 1f

    /**
     * Both keys fall back to empty text when missing; an empty pid makes loadAudio skip its
     * request.
     */
    private val pid = savedStateHandle.get<String>("pid") ?: ""
    private val page = savedStateHandle.get<String>("page") ?: ""
    /**
     * Book info shared by play and rec: whichever runs first fetches it, and later calls reuse it
     * without a new request.
     */
    private var ret: BookInfo? = null
    init {
        // Runs in order: audio loading starts only after loadPath returns, and the loading
        // indicator covers both.
        viewModelScope.launch {
            showLoading()
            L.i("julyzhong", "pid = $pid, page = $page")
            loadPath()
            loadAudio()
            hideLoading()
        }
    }

    private suspend fun loadPath() {
        val ret = page(pid, page)
        // On a failed page request nothing is set, so url stays empty and pageResult and the
        // payload stay null.
        if (!ret.isSuccess) return
        val data = ret.data!!
        ratio = data.sizeX / data.sizeY

        url = data.page.pic ?: ""
        val contentUrl = data.page.jsonUrl ?: ""
        pageResult = data

        // Fetch the drawing payload JSON
        val contentRet = Http.getFileContent(contentUrl)
        // A failed or empty payload fetch closes the screen; url and pageResult are already set by
        // then.
        if (contentRet.code != 0 || contentRet.data == null) {
            L.i("julyzhong", "contentRet: ${contentRet.msg}")
            finish()
            return
        }
        val content = contentRet.data

        _payload = Gson().fromJson<DrawPayload>(content, DrawPayload::class.java)
    }

    private suspend fun loadAudio() {
        if (pid.isEmpty()) return
        val ret = pageUrl(pid, page)
        if (ret.isSuccess) {
            val list = ret.data?.list
            // A null list leaves the current audios untouched; a non-null one replaces them
            // entirely.
            if (list != null) {
                audios.clear()
                audios.addAll(list)
            }
        }
    }

    fun playAudio(audio: Audio) {
        viewModelScope.launch {
            val url = audio.url
            val pl: OnAudioPlayerListener? = object : OnAudioPlayerListener {
                override fun onProgress(currentProgress: Int, duration: Int) {
                }

                // The stopped state is pushed as a copy, so the list receives a new element object
                // rather than the one it already holds.
                override fun onCompletion() {
                    audio.status = 0 // Stopped
                    updateAudioStatus(audio.copy())
                }
            }
            AudioPlayerManager.play(url, pl)
            // Set after play is called; updateAudioStatus then swaps the matching entry so
            // observers see the change.
            audio.status = 1 // Playing
            updateAudioStatus(audio)
        }
    }

    fun stopAudio(audio: Audio) {
        viewModelScope.launch {
            AudioPlayerManager.stop()
            audio.status = 0 // Stopped
            updateAudioStatus(audio)
        }
    }

    fun play() {
        viewModelScope.launch {
            showLoading()
            savePlayPath(payload)
            val bundle = Bundle()
            val isShow = pageResult?.page?.isShow
            // Only an isShow of exactly "0" hides the grid; null or any other value shows it.
            val showGrid = isShow != "0"
            // bookInfo fills the book fields first; on failure a toast is shown and the activity
            // is not opened.
            if (!bookInfo(bundle)) {
                showToast("请求本子详情失败了")
                hideLoading()
                return@launch
            }
            bundle.putBoolean("showGrid", showGrid)
            bundle.putString("pid", pid)
            bundle.putString("canvasUrl", pageResult?.page?.canvasUrl ?: "")
            bundle.putString("svg", pageResult?.page?.svg ?: "")
            bundle.putString("pic", pageResult?.page?.pic ?: "")
            startActivity(PlayActivity::class.java, bundle)
            hideLoading()
        }
    }

    private suspend fun bookInfo(bundle: Bundle): Boolean {
        val data = pageResult!!
        // Absolute page number, e.g. bookStartPage 100 and currentPage 3 give 102; a bookStartPage
        // of 0x10006 is used as is, whatever the page.
        var start = data.bookStartPage + data.page.currentPage - 1
        if (data.bookStartPage == 0x10006) {
            start = 0x10006
        }
        if (ret == null) {
            val tmp = getProductByPage(start.toString())
            ret = tmp
        }
        val tmp = ret ?: return false
        // Every book measurement is multiplied by this factor, e.g. a grid x of 10 becomes about
        // 236.2; page width and height are then rounded to whole ints.
        val scale = 23.622047f
        val grid = GridInfo(
            scale * tmp.grid.x,
            scale * tmp.grid.y,
            tmp.grid.rows,
            tmp.grid.rowSpace * scale,
            tmp.grid.rowWidth * scale
        )
        bundle.putInt("bookNo", tmp.bookNo)
        bundle.putString("gridInfo", Gson().toJson(grid))
        bundle.putInt("bookWidth", (tmp.pageWidth * scale).roundToInt())
        bundle.putInt("bookHeight", (tmp.pageHeight * scale).roundToInt())
        val d1 = DateOne(
            tmp.dateOne.x * scale,
            tmp.dateOne.y * scale,
            tmp.dateOne.width * scale,
            tmp.dateOne.height * scale
        )
        bundle.putString("riLiDateOne", Gson().toJson(d1))
        // 0x01 when leftPage() holds, otherwise 0x10.
        bundle.putInt("start", if (tmp.leftPage()) 0x01 else 0x10)
        bundle.putInt("count", tmp.dateCount())

        return true
    }

    fun rec() {
        viewModelScope.launch {
            showLoading()
            // Without page data the loader is hidden and nothing opens.
            val data = pageResult ?: run { hideLoading(); return@launch }
            var start = data.bookStartPage + data.page.currentPage - 1
            if (data.bookStartPage == 0x10006) {
                start = 0x10006
            }
            if (ret == null) {
                // Here the book info comes from BookInfoCache; the result is stored in ret and
                // reused by later play calls.
                val tmp = BookInfoCache.get().getBookInfo(start.toString())
                ret = tmp
            }
            val tmp = ret ?: run { hideLoading(); return@launch }
            savePlayPath(payload)
            hideLoading()
            // The audio list is serialized as JSON and passed under the "url" key.
            val list = Gson().toJson(audios)

            val bundle = Bundle()
            var title = "记事本-第${data.page.currentPage}页"
            // The notebook title is the default, and the drawing-pad title replaces it when
            // isWritePad() holds; both include the current page number.
            if (tmp.isWritePad()) {
                title = "手绘板-第${data.page.currentPage}页"
            }
            bundle.putString("title", title)
            bundle.putString("url", list);
            bundle.putString("bookInfo", Gson().toJson(ret));
            bundle.putBoolean("rili", ret!!.isRiLi())

            startActivity(OrcActivity::class.java, bundle)
        }
    }

    fun shareSvg() {
        val svg = pageResult?.page?.svg ?: ""
        sendURL(svg)
    }

    fun sharePng() {
        viewModelScope.launch {
            val pic = pageResult?.page?.pic ?: ""
            val bmp = glideWithBitmap(pic)
            // Every export writes the same cache file, overwriting the previous one before it is
            // sent.
            val path = "${App.cacheDir}/path.png"
            saveOnDisk(bmp, path)
            sendImageFile(path)
        }
    }

    fun shareDwg() {
        viewModelScope.launch {
            val id = pageResult?.page?.id ?: ""
            // Asks for the page id to be converted to "dwf"; success shares the returned url,
            // failure shows the result message.
            val ret = svgToFile(id, "dwf")
            if (ret.isSuccess) {
                sendURL((ret.mustData().url))
            } else {
                showToast(ret.resultMessage)
            }
        }
    }


    /**
     * 更新音频状态
     */
    private fun updateAudioStatus(audio: Audio) {
        // Rebuilds the whole list, putting the given object in place of every entry whose url
        // matches. Clearing and refilling the state list lets Compose see a change even when only
        // a field of an item was mutated.
        val newList = mutableListOf<Audio>()
        for (item in audios) {
            if (item.url == audio.url) {
                newList.add(audio)
            } else {
                newList.add(item)
            }
        }
        audios.clear()
        audios.addAll(newList)
    }
}
