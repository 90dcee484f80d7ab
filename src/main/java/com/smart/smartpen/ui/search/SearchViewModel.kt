/*
 * Runs a paged keyword search over either AI drawings or notes, chosen once by the saved-state
 * "type" value, and holds the results in Compose state lists. startSearch resets paging and
 * loadMore continues it. Both launch a coroutine that fetches one page, clears the list on page 1,
 * appends the new items and advances pageIndex and total. AI results are regrouped by process
 * before they are added, and detail opens one drawing.
 */
package com.smart.smartpen.ui.search

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.smart.base.log.L
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.yearMonthDay
import com.smart.smartpen.api.ai.aiDrawList
import com.smart.smartpen.api.note.noteList
import com.smart.smartpen.bean.ai.AiDataDraw
import com.smart.smartpen.bean.ai.AiDraw
import com.smart.smartpen.bean.note.Note
import com.smart.smartpen.ui.ai.view.AiViewActivity
import kotlinx.coroutines.launch

class SearchViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {

    var empty by mutableStateOf(false)

    val notes = mutableStateListOf<Note>()

    val ais = mutableStateListOf<AiDataDraw>()

    /**
     * Paging state is shared by both search paths. total starts at Int.MAX_VALUE so the first stop
     * check always lets the fetch run.
     */
    var pageIndex = 1
    var total = Int.MAX_VALUE
    var pageSize = 100

    val type: String = savedStateHandle["type"] ?: ""

    var keyword by mutableStateOf("")

    fun startSearch(keyword: String) {
        if (keyword.isEmpty()) return

        // Resetting to page 1 makes the next fetch clear the previous keyword's results instead of
        // appending to them.
        pageIndex = 1
        total = Int.MAX_VALUE

        viewModelScope.launch {
            if (type == "ai") {
                doLoadMoreAi(keyword)
            } else {
                doLoadMore(keyword)
            }
        }
    }

    // The next page of the current keyword's results.
    fun loadMore() {
        if (keyword.isEmpty()) return
        viewModelScope.launch {
            if (type == "ai") {
                doLoadMoreAi(keyword)
            } else {
                doLoadMore(keyword)
            }
        }
    }

    suspend fun doLoadMoreAi(keyword: String) {
        // With pageSize 100 and total 250, pageIndex 3 gives 200 < 250 and fetches, while
        // pageIndex 4 gives 300 >= 250 and stops.
        if ((pageIndex - 1) * pageSize >= total) {
            L.i("IndexViewModel", "pageIndex = $pageIndex, pageSize = $pageSize, total = $total")
            return
        }

        // Storing the keyword lets loadMore reuse it for later pages.
        this.keyword = keyword
        val http = aiDrawList(pageIndex, pageSize, keyword = keyword)

        // A failed request leaves the lists, pageIndex and total unchanged, so the same page is
        // requested again next time.
        if (http.isSuccess) {
            val d = http.mustData().list ?: listOf()
            if (pageIndex == 1) {
                ais.clear()
            }

            total = http.mustData().total
            pageIndex++

            process(ais, d)

            // empty reflects the whole accumulated list, not just this page.
            empty = ais.isEmpty()
        }
    }

    suspend fun doLoadMore(keyword: String) {
        if ((pageIndex - 1) * pageSize >= total) {
            return
        }

        this.keyword = keyword
        val http = noteList(pageIndex, pageSize, keyword)

        if (http.isSuccess) {
            val d = http.data!!.list ?: listOf()

            if (pageIndex == 1) {
                notes.clear()
                notes.addAll(d)
            } else {
                notes.addAll(d)
            }

            empty = notes.isEmpty()
            pageIndex++
            total = http.data!!.total
        }
    }

    // Written drawings are grouped by day; each audio drawing gets its own entry.
    private fun process(all: SnapshotStateList<AiDataDraw>, items: List<AiDraw>) {
        val d : MutableList<AiDraw> = mutableListOf()
        var last = ""

        items.forEach { draw ->

            val date = (draw.stamp ?: "").yearMonthDay()

            if (draw.pic.isEmpty()) {

                all.add(AiDataDraw(date, "audio_draw", arrayListOf(draw)))

            } else {

                // A change of date closes the pending group under the previous date. For written
                // dates A, A, B this gives A with 2 items here and B with 1 at the final flush.
                // Each call starts with an empty last, so one day split across pages yields two
                // groups.
                if (last != date && last.isNotEmpty()) {
                    // The copy keeps the added group intact when d is cleared on the next line.
                    all.add(AiDataDraw(last, "write_draw", d.toMutableList()))
                    d.clear()
                }

                d.add(draw)

                last = date
            }
        }

        if (d.isNotEmpty()) {
            all.add(AiDataDraw(last, "write_draw", d.toMutableList()))
        }
    }

    fun detail(item: AiDraw) {
        L.i("ai", "detail: $item")
        val bundle = Bundle()
        bundle.putString("createPic", item.createPic)
        bundle.putString("pic", item.pic)
        bundle.putString("content", item.content)
        bundle.putString("stamp", item.stamp)
        // Nothing opens when activity() returns null.
        activity()?.let { AiViewActivity.start(it, bundle) }
    }
}
