/*
 * Buffers pen dots by page and later turns each page's dots into a saved drawing. putDot groups
 * dots under the page number, and remainDot drains the whole buffer under the same lock, then
 * saves each page in its own coroutine. writeData looks up the book through BookInfoCache and
 * saves what getPayload builds: the server's existing page path, or a blank canvas, with the new
 * dots scaled onto it.
 */
package com.smart.smartpen.offline

import com.weldavex.lib_pen.bean.Dot
import com.weldavex.lib_pen.bean.realPage
import com.smart.base.utils.AppScope
import com.smart.ben.draw.DrawController
import com.smart.ben.draw.DrawPayload
import com.smart.ben.draw.OriginPoint
import com.smart.smartpen.api.draw.pagePath
import com.smart.smartpen.api.draw.savePath
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class OfflineDotManager {
    private val dotsMap = mutableMapOf<String, MutableList<Dot>>()

    companion object {
        const val MAX_SIZE = 1000
        private var offlineDotManager: OfflineDotManager? = null

        @Synchronized
        fun get(): OfflineDotManager {
            if (offlineDotManager == null) {
                offlineDotManager = OfflineDotManager()
            }
            return offlineDotManager!!
        }
    }

    @Synchronized
    fun putDot(dot: Dot) {
        dotsMap.getOrPut(dot.currentPage.toString()) {
            arrayListOf()
        }.add(dot)
    }

    fun remainDot() {
        AppScope.launch {
            // Copying and clearing under one lock means dots put during the upload start a fresh
            // batch rather than being lost or sent twice.
            val pages = synchronized(this@OfflineDotManager) {
                val copy = dotsMap.toMap()
                dotsMap.clear()
                copy
            }
            pages.forEach {
                writeData(it.key, it.value)
            }
        }
    }

    private fun writeData(page: String, dots: List<Dot>) {
        AppScope.launch {
            // If the book can't be found, the page's dots are dropped, because the buffer was
            // already cleared.
            val book = BookInfoCache.get().getBookInfo(page) ?: return@launch
            val payloadPage = book.realPage(page.toInt())
            val payload = getPayload(book.pid, payloadPage, dots)
            savePath(
                book.pid, book.bookNo, payloadPage,
                payload.payload, true, "",
                payload.isGrid, payload.canvasUrl
            )
        }
    }

    suspend fun getPayload(pid: String, page: Int, dots: List<Dot>): OfflinePayload {
        val drawController = DrawController()

        // Needs at least one dot. The first dot's book size is taken as the pen's coordinate range
        // for every dot on the page.
        val xRatio = dots[0].bookWidth
        val yRatio = dots[0].bookHeight

        val drawResult = pagePath(pid, page)
        val canvasUrl = drawResult.data?.page?.page?.canvasUrl ?: ""
        val isGrid = drawResult.data?.page?.page?.isShow ?: "0"
        val drawPayload = if (drawResult.isSuccess) {
            // A successful result whose path list is empty still falls back to a blank canvas of
            // pen size.
            drawResult.data?.path?.takeIf { it.paths.isNotEmpty() } ?: DrawPayload(
                w = xRatio.toFloat(), h = yRatio.toFloat()
            )
        } else {
            DrawPayload(w = xRatio.toFloat(), h = yRatio.toFloat())
        }

        drawController.updateCanvasSize(drawPayload.w, drawPayload.h)
        drawController.loadPath(drawPayload)

        val w = drawPayload.w
        val h = drawPayload.h
        // Map pen coordinates onto the canvas size
        val realX = { x: Float -> (x * w / xRatio.toFloat()).roundToInt() }
        val realY = { y: Float -> (y * h / yRatio.toFloat()).roundToInt() }
        dots.forEach {
            drawController.addPoint(
                OriginPoint(
                    realX(it.x), realY(it.y), it.type,
                    it.reserved1, it.offset
                )
            )
        }

        return OfflinePayload(
            canvasUrl, isGrid,
            drawController.exportPath(w, h, drawPayload.bgURL)
        )
    }
}
