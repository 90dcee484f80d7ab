/*
 * Keeps three paged lists of AI draws (all, and two filtered by a type argument of 1 or 2), each
 * loaded 20 per page from aiDrawList and grouped into AiDataDraw entries by process. Each list has
 * its own loading flag, next-page number, total and generation counter. A load returns early while
 * one is running or once every page is fetched. Refresh events reset a list's counters and bump
 * its generation so an older response still in flight is dropped, then request page 1 again.
 * detail opens a viewer activity for the chosen draw.
 */
package com.smart.smartpen.ui.tab.aiview

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.smart.base.event.EventObtain
import com.smart.base.log.L
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.yearMonthDay
import com.smart.smartpen.api.ai.aiDrawList
import com.smart.smartpen.bean.ai.AiDataDraw
import com.smart.smartpen.bean.ai.AiDraw
import com.smart.smartpen.ui.ai.view.AiViewActivity
import kotlinx.coroutines.launch

class AiViewViewModel : BaseViewModel() {

    var page by mutableStateOf("all")

    val allItems = mutableStateListOf<AiDataDraw>()
    var allLoading by mutableStateOf(false)
    var allCurrent = 1
    /**
     * Starts at Int.MAX_VALUE so the end-of-data check passes until the first response reports the
     * real total.
     */
    var allTotal = Int.MAX_VALUE
    /**
     * Bumped by onEvent; each load compares it with the value captured before its request to drop
     * stale results.
     */
    private var allGen = 0

    val audioItems = mutableStateListOf<AiDataDraw>()
    var audioLoading by mutableStateOf(false)
    var audioCurrent = 1
    var audioTotal = Int.MAX_VALUE
    private var audioGen = 0

    val writeItems = mutableStateListOf<AiDataDraw>()
    var writeLoading by mutableStateOf(false)
    var writeCurrent = 1
    var writeTotal = Int.MAX_VALUE
    private var writeGen = 0

    fun doWriteLoadMore() {
        viewModelScope.launch {
            if (writeLoading) {
                return@launch
            }
            // Stops once the requested pages cover the total: after two pages writeCurrent is 3,
            // and with writeTotal 40, (3-1)*20 >= 40 blocks further loads.
            if ((writeCurrent - 1) * 20 >= writeTotal) {
                return@launch
            }
            writeLoading = true
            val gen = writeGen
            val result =  aiDrawList(writeCurrent, 20, 2)
            // A refresh happened during the request, so this result is discarded; the refresh
            // already cleared the loading flag.
            if (gen != writeGen) return@launch
            if (result.isSuccess) {
                val listAi = result.mustData().list ?: emptyList()
                // Clearing waits until page 1 has arrived, so the old items stay visible during a
                // refresh.
                if (writeCurrent == 1) {
                    writeItems.clear()
                }
                writeTotal = result.mustData().total
                writeCurrent ++
                process(writeItems, listAi)
                L.i("ai", "doWriteLoadMore, writeTotal: $writeTotal, size: ${writeItems.size}")
            }
            // On failure writeCurrent is not advanced, so the next call retries the same page.
            writeLoading = false
        }
    }

    fun doAudioLoadMore() {
        viewModelScope.launch {
            if (audioLoading) {
                return@launch
            }
            if ((audioCurrent - 1) * 20 >= audioTotal) {
                return@launch
            }
            audioLoading = true
            val gen = audioGen
            // Same flow as doWriteLoadMore, with type argument 1.
            val result =  aiDrawList(audioCurrent, 20, 1)
            if (gen != audioGen) return@launch
            if (result.isSuccess) {
                val listAi = result.mustData().list ?: emptyList()
                if (audioCurrent == 1) {
                    audioItems.clear()
                }
                audioTotal = result.mustData().total
                audioCurrent ++
                process(audioItems, listAi)
                L.i("ai", "doAudioLoadMore, audioTotal: $audioTotal, size: ${audioItems.size}")
            }
            audioLoading = false
        }
    }

    fun doAllLoadMore() {
        viewModelScope.launch {
            if (allLoading) {
                return@launch
            }
            if ((allCurrent - 1) * 20 >= allTotal) {
                return@launch
            }
            allLoading = true
            val gen = allGen
            // Same flow, without a type argument.
            val result =  aiDrawList(allCurrent, 20)
            if (gen != allGen) return@launch
            if (result.isSuccess) {
                val listAi = result.mustData().list ?: emptyList()
                if (allCurrent == 1) {
                    allItems.clear()
                }
                allTotal = result.mustData().total
                allCurrent ++
                process(allItems, listAi)
                L.i("ai", "doAllLoadMore, allTotal: $allTotal, size: ${allItems.size}")
            }
            allLoading = false
        }
    }

    // Audio draws (no picture) become single entries; written draws are grouped by day.
    private fun process(all: SnapshotStateList<AiDataDraw>, items: List<AiDraw>) {
        // lastDate is the day of the open written group and list collects its draws. For picture
        // draws on days D1, D1, D2 this yields one D1 entry with two draws and one D2 entry. An
        // audio draw inside a D1 run does not close the group, so it is added before that group's
        // entry. Grouping restarts on each page, so one day split across two pages gives two
        // entries.
        var lastDate = ""
        val list = mutableListOf<AiDraw>()
        items.forEach {
            val stamp = it.stamp ?: ""
            val yearMonthDay = stamp.yearMonthDay()
            if (it.pic.isEmpty()) {
                all.add(AiDataDraw(yearMonthDay, "audio_draw", arrayListOf(it)))
            } else {
                if (yearMonthDay != lastDate) {
                    if (lastDate.isNotEmpty()) {
                        // A copy is stored because list is cleared and reused for the next day.
                        all.add(AiDataDraw(lastDate, "write_draw", list.toMutableList()))
                        list.clear()
                    }
                }
                list.add(it)
                lastDate = yearMonthDay
            }

        }
        if (list.isNotEmpty()) {
            all.add(AiDataDraw(lastDate, "write_draw", list.toMutableList()))
        }
    }

    fun detail(item: AiDraw) {
        L.i("ai", "detail: $item")
        // Without a current activity the click only logs.
        val act = activity() ?: return
        val bundle = Bundle()
        bundle.putString("createPic", item.createPic)
        bundle.putString("pic", item.pic)
        bundle.putString("content", item.content)
        bundle.putString("stamp", item.stamp)
        AiViewActivity.start(act, bundle)
    }

    override fun topics(): Array<String> {
        // Subscribes to both refresh topics on top of the base topics.
        return super.topics() + arrayOf("TopicAiRefreshAudio", "TopicAiRefreshWrite")
    }

    override fun onEvent(event: EventObtain) {
        if (event.name == "TopicAiRefreshAudio") {
            // Each refresh also reloads the combined list, since that list holds both kinds of
            // draw.
            audioCurrent = 1
            audioTotal = Int.MAX_VALUE
            audioGen++
            audioLoading = false
            doAudioLoadMore()
            allCurrent = 1
            allTotal = Int.MAX_VALUE
            allGen++
            allLoading = false
            doAllLoadMore()
        } else if (event.name == "TopicAiRefreshWrite") {
            writeCurrent = 1
            writeTotal = Int.MAX_VALUE
            writeGen++
            writeLoading = false
            doWriteLoadMore()
            allCurrent = 1
            allTotal = Int.MAX_VALUE
            allGen++
            allLoading = false
            doAllLoadMore()
        }
    }

}
