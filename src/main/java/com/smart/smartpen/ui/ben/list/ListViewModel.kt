/*
 * Loads the page list of the book chosen in BenViewModel, keeps one PageStatus per page in pages,
 * and fetches each page's stroke payload on demand. onRefresh fills pages, and onPage then moves
 * an entry from NONE through LOADING to LOADED or ERROR. A page-size lookup sets benWidth and
 * benHeight. From these, updateCanvasSize derives the canvas height, and ben2CanvasX/Y scale pen
 * units to canvas pixels. setDrawController uses bookInfo and those scales, so it does nothing
 * until bookInfo is set.
 */
package com.smart.smartpen.ui.ben.list

import android.os.Bundle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewModelScope
import com.weldavex.lib_pen.bean.BookInfo
import com.weldavex.lib_pen.bean.dateCount
import com.weldavex.lib_pen.bean.leftPage
import com.weldavex.lib_pen.bean.monthName
import com.smart.base.App
import com.smart.base.log.L
import com.smart.base.ui.BaseViewModel
import com.smart.ben.draw.BitmapAlpha
import com.smart.ben.draw.DrawController
import com.smart.ben.draw.DrawPayload
import com.smart.ben.draw.RiLiDateOne
import com.smart.smartpen.api.ben.getProductByPage
import com.smart.smartpen.api.ben.pageList
import com.smart.smartpen.api.draw.pagePath
import com.smart.smartpen.bean.ben.PageItem
import com.smart.smartpen.bean.ben.PageList
import com.smart.smartpen.ui.ben.BenViewModel
import com.smart.smartpen.ui.view2.View2Activity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// Millimetres to pen units (600 dpi)
private const val mm2px = 23.622047f

/**
 * pid is read once at construction, so later changes to selectedPid are not seen here.
 */
class ListViewModel(benViewModel: BenViewModel) : BaseViewModel() {


    private val pid = benViewModel.selectedPid

    private val _pageList = MutableStateFlow(PageList())
    val pageList: StateFlow<PageList> = _pageList


    /**
     * A plain list, not a flow. onRefresh refills it in place and updateUI rebuilds it, so callers
     * that hold this reference see both changes.
     */
    val pages: MutableList<PageStatus> = mutableListOf()

    private val _noContent = MutableStateFlow(false)
    val noContent: StateFlow<Boolean> = _noContent

    /**
     * Mirrors the last successful page list and is what isWritePad reads.
     */
    var list = PageList()


    private  val _heightDp = MutableStateFlow(Dp(1f))
    val heightDp: StateFlow<Dp> = _heightDp
    var widthDp = Dp(1f)
    var widthPx = 0f
    var heightPx = 0f


    init {
        widthPx = with(Density(App.content)) { widthDp.toPx() }
        // heightDp is still 1dp here, so heightPx stays one dp in pixels until updateCanvasSize
        // runs.
        heightPx = with(Density(App.content)) { heightDp.value.toPx() }
        L.i("julyzhong", "pid = $pid")
    }

    fun onRefresh() {
        viewModelScope.launch {
            showLoading()
            // On failure, _pageList, list and pages keep their previous contents; only the loading
            // indicator is hidden.
            pageList(pid).also {
                if (it.isSuccess) {
                    _pageList.value = it.mustData()
                    list = it.mustData()
                    // 更新线条数据
                    val pages = it.mustData().list
                    val pList = mutableListOf<PageStatus>()
                    // Reset first so an earlier empty result does not leave the flag set.
                    _noContent.value = false
                    if (pages.isNotEmpty()) {
                        pages.forEach {
                            // Every entry starts as NONE with an empty payload, so onPage will
                            // fetch it.
                            pList.add(PageStatus(it.currentPage, it, DrawPayload(), LoadingStatus.NONE))
                        }
                    } else {
                        _noContent.value = true
                        showToast("该书本没有数据")
                    }

                    this@ListViewModel.pages.clear()
                    this@ListViewModel.pages.addAll(pList)
                }
            }
            hideLoading()
        }
    }


    private fun realPageNum(start: Int, now: Int) = now - start + 1

    var bookInfo: BookInfo? = null

    private suspend fun bookInfo(page: Int) {
        bookInfo = getProductByPage(page.toString())
        bookInfo?.let {
            // For example, a 210 mm width gives 210 × 23.622047 ≈ 4960.6, which rounds to 4961 pen
            // units. A null result keeps the previous sizes.
            benWidth = (it.pageWidth * mm2px).roundToInt()
            benHeight = (it.pageHeight * mm2px).roundToInt()
        }
    }


    var benHeight = 0

    var benWidth: Int = 1

    private fun ratio(): Float {
        // With a width of 4961 and a height of 7016, this gives about 1.414. At the defaults 0 and
        // 1 it is 0.
        return benHeight * 1.0f / benWidth
    }


    fun updateCanvasSize(width: Dp) {
        this.widthDp = width
        // For example, 360dp × 1.414 gives about 509dp. Both pixel sizes are then recomputed from
        // the new dp values.
        _heightDp.value = Dp(ratio() * width.value)
        widthPx = with(Density(App.content)) { this@ListViewModel.widthDp.toPx() }
        heightPx = with(Density(App.content)) { this@ListViewModel.heightDp.value.toPx() }
    }


    fun ben2CanvasX(x: Float): Float {
        // For example, x = 2480 with benWidth 4961 and widthPx 1080 gives about 540px.
        return x * widthPx / benWidth
    }

    fun ben2CanvasY(y: Float): Float {
        return y * heightPx / benHeight
    }

    fun setDrawController(drawController: DrawController) {
        if (bookInfo == null) return
        drawController.setShowInfo(false)
        drawController.updateShowGrid(false)
        drawController.updateBgBitmap(BitmapAlpha())
        drawController.updateTitle(bookInfo!!.monthName())
        drawController.updateShowTop(true)
        drawController.showThumbnail(true)
        drawController.setRiLiDateCount(if (bookInfo!!.leftPage()) 1 else 16, bookInfo!!.dateCount())
        bookInfo?.dateOne?.let {
            // dateOne is given in mm, so each value goes to pen units and then to canvas px.
            // Widths use the X scale and heights the Y scale.
            drawController.setRiLiDateOne(
                RiLiDateOne(
                    x = ben2CanvasX(it.x * mm2px),
                    y = ben2CanvasY(it.y * mm2px),
                    w = ben2CanvasX(it.width * mm2px),
                    h = ben2CanvasY(it.height * mm2px),
                ), widthPx
            )
        }
    }


    fun selectPage(page: PageItem) {
        val i = page.currentPage
        val bundle = Bundle().apply {
            putString("pid", pid)
            putString("page", "${page.currentPage}")
        }
        startActivity(View2Activity::class.java, bundle)
    }


    fun onPage(pageStatus: PageStatus) {
        viewModelScope.launch {
            // 不是初始状态 就不进行下面任何操作
            if (pageStatus.status != LoadingStatus.NONE) return@launch
            // Set before the request so repeated calls for the same entry return early during the
            // fetch.
            pageStatus.status = LoadingStatus.LOADING
            updateUI(pageStatus)
            val result = pagePath(pageStatus.page.jsonUrl ?: "")
            if (result.isSuccess) {
                // A null path still counts as LOADED, with an empty payload.
                pageStatus.payload = result.mustData().path ?: DrawPayload()
                pageStatus.status = LoadingStatus.LOADED
            } else {
                // ERROR entries are not refetched by onPage, because only NONE passes the guard.
                pageStatus.status = LoadingStatus.ERROR
            }
            updateUI(pageStatus)
        }
    }

    /**
     * Puts pageStatus in place of each entry with the same pageNum, keeping the order.
     */
    private fun updateUI(pageStatus: PageStatus) {
        val mutableList = mutableListOf<PageStatus>()
        pages.forEach {p ->
            if (p.pageNum == pageStatus.pageNum) {
                mutableList.add(pageStatus)

            } else {
                mutableList.add(p)
            }
        }
        pages.clear()
        pages.addAll(mutableList)
    }


    /**
     * Makes the same request as onPage but leaves status untouched; a failure yields an empty
     * payload.
     */
    suspend fun payload(pageStatus: PageStatus): DrawPayload {
        pagePath(pageStatus.page.jsonUrl ?: "").also { result ->
            if (result.isSuccess) {
                return result.mustData().path ?: DrawPayload()
            }
        }
        return DrawPayload()
    }

    /**
     * 是否为手写笔
     */
    fun isWritePad(): Boolean {
        // Reflects list, i.e. the most recent successful onRefresh.
        return 0x10006 == list.bookStartPage
    }


}
