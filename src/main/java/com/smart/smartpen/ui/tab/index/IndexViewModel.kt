/*
 * Drives the home tab: it loads the banner header, pages through the user's notes grouped by day,
 * and handles the pen's Bluetooth scanning, binding, live dots and offline-dot sync. The
 * constructor registers this view model with the pen control singleton as a dot and offline-dot
 * observer, and as a draw-activity lifecycle listener; onCleared removes all three registrations.
 * Live dots open the drawing screen at most once at a time, guarded by drawActivityOnCreated,
 * which the draw-activity callbacks set and clear. Note pages go through doLoadMore, and doRefresh
 * resets the paging cursor when a reload event arrives.
 */
package com.smart.smartpen.ui.tab.index

import android.Manifest
import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.weldavex.lib_pen.DotListener
import com.weldavex.lib_pen.OffDotListener
import com.weldavex.lib_pen.PenControlFactory
import com.weldavex.lib_pen.PenViewModel
import com.weldavex.lib_pen.PreDot
import com.weldavex.lib_pen.bean.BookInfo
import com.weldavex.lib_pen.bean.Dot
import com.smart.base.App
import com.smart.base.account.AccountManager
import com.smart.base.account.save
import com.smart.base.components.AlertDialog
import com.smart.base.event.EventDispatcher
import com.smart.base.event.EventObtain
import com.smart.base.lifecycle.AppLifecycle
import com.smart.base.lifecycle.DrawActivityLifecycleListener
import com.smart.base.log.L
import com.smart.base.permission.PermissionRequester
import com.smart.base.utils.AppScope
import com.smart.base.utils.yearMonthDay
import com.smart.smartpen.api.account.updateUserInfo
import com.smart.smartpen.api.draw.syncAudio
import com.smart.smartpen.api.draw.syncPath
import com.smart.smartpen.api.index.banner
import com.smart.smartpen.api.note.noteList
import com.smart.smartpen.bean.note.Note
import com.smart.smartpen.bean.note.NoteDate
import com.smart.smartpen.offline.OfflineDotManager
import com.smart.smartpen.ui.ben.BenActivity
import com.smart.smartpen.ui.draw.DrawActivity
import com.smart.smartpen.ui.editor.EditorActivity
import com.smart.smartpen.ui.pen.PenActivity
import com.smart.smartpen.ui.rili.RiliActivity
import com.smart.smartpen.bean.index.Banner
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class IndexViewModel : PenViewModel(), DotListener, DrawActivityLifecycleListener, EventDispatcher, OffDotListener {

    private val _banners = MutableStateFlow(listOf<Banner>())
    val banners = _banners

    private val _showUpdateNameDialog = MutableStateFlow(false)
    val showUpdateNameDialog: StateFlow<Boolean> = _showUpdateNameDialog

    /**
     * Seeded once from the saved profile's device name in upper case; the rename dialog replaces
     * it through updateDeviceName.
     */
    private val _inputDeviceName = MutableStateFlow(AccountManager.get().profile().deviceName.uppercase())
    val inputDeviceName: StateFlow<String> = _inputDeviceName

    /**
     * Header fields filled by loadBanner; they stay empty until a banner request succeeds.
     */
    var logo by mutableStateOf("")
    var title by mutableStateOf("")
    var ms by mutableStateOf("")

    private val _notes = MutableStateFlow(listOf<NoteDate>())
    val notes: StateFlow<List<NoteDate>> = _notes

    /**
     * Paging cursor: pageIndex is the next 1-based page to fetch, and total starts at
     * Int.MAX_VALUE so the first fetch is never skipped.
     */
    var pageIndex = 1
    var total = Int.MAX_VALUE
    var pageSize = 20

    var bookInfo: BookInfo? = null

    /**
     * Volatile so that a write from one thread is seen by dot and lifecycle callbacks running on
     * another.
     */
    @Volatile
    var drawActivityOnCreated = false

    var syncOffline by mutableStateOf(false)
    /**
     * Fraction from 0 to 1, written by onReceiveOffDotProgress while syncOffline is true.
     */
    var offlineProgress by mutableFloatStateOf(0f)

    init {
        PenControlFactory.get().addDotObserver(this)
        PenControlFactory.get().addOffDotObserver(this)
        AppLifecycle.activityLifecycle().addDrawActivityLifecycleListener(this)
        checkConnect()
        loadIndex()
        // Runs on AppScope rather than viewModelScope, so these syncs are not tied to this view
        // model being cleared.
        AppScope.launch {
            syncPath()
            syncAudio()
        }
    }

    private fun loadIndex() {
        viewModelScope.launch {
            showLoading()
            loadBanner()
            hideLoading()
        }
    }

    private suspend fun loadBanner() {
        val result = banner()
        if (result.isSuccess) {
            // Data is asserted non-null whenever the result succeeds; a missing banner list
            // becomes an empty list.
            val bannerList = result.data!!.banner ?: emptyList()
            logo = result.data!!.logo ?: ""
            title = result.data!!.title ?: ""
            ms = result.data!!.ms ?: ""
            _banners.update { bannerList }
        }
    }

    fun connect() {
        cancelRequest = PermissionRequester.requestPermissions(
            App.content,
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH
            )
        ) {
            startConnect()
            // Results arrive in onScanResult, which connects only to the bound address.
            PenControlFactory.get().btStartScan(5000)
        }
    }

    fun view() {
        cancelRequest = PermissionRequester.requestPermissions(
            App.content,
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH
            )
        ) {
            startActivity(
                PenActivity::class.java
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        PenControlFactory.get().removeOffDotObserver(this)
        PenControlFactory.get().removeDotObserver(this)
        AppLifecycle.activityLifecycle().removeDrawActivityLifecycleListener(this)
    }

    override fun onScanResult(address: String, name: String) {
        super.onScanResult(address, name)
        L.i("pen_debug", "onScanResult address=$address name=$name, this.address.value=${this.address.value}")

        // Matching ignores case, so a scanned "aa:bb" matches a stored "AA:BB"; while unbound,
        // every scan result is ignored.
        if (isBind.value && address.equals(this.address.value, ignoreCase = true)) {
            PenControlFactory.get().btConnect(address)
        }
    }

    override fun onReceiveDot(dot: Dot) {
        // PreDot.record is called only while PreDot.flag is false.
        if (!PreDot.flag) {
            PreDot.record(dot)
        }

        if (drawActivityOnCreated) {
            return
        }
        L.i("pen_debug", "onReceiveDot start write")
        // Set before startActivity, so dots that arrive before DrawActivity reports creation do
        // not launch a second screen.
        drawActivityOnCreated = true

        var bundle = Bundle()
        bundle.putInt("currentPage", dot.currentPage)
        startActivity(DrawActivity::class.java, bundle)
    }

    override fun onDrawActivityCreated() {
        drawActivityOnCreated = true
    }

    override fun onDrawActivityDestroyed() {
        drawActivityOnCreated = false
        // Closing the draw screen re-arms onReceiveDot and resets the pen command state.
        resetCommand()
    }

    fun checkConnect() {
        // Reconnects only when a pen is bound but not connected.
        if (isBind.value && !connected.value) {
            startConnect()
            PenControlFactory.get().btStartScan(5000)
        }
    }

    private suspend fun doRefresh() {
        pageIndex = 1
        total = Int.MAX_VALUE
        doLoadMore()
    }

    suspend fun doLoadMore() {
        // Example with pageSize 20 and total 45: pages 1 to 3 load (offsets 0, 20 and 40); at
        // pageIndex 4, 60 >= 45, so the call returns without a request.
        if ((pageIndex - 1) * pageSize >= total) {
            L.i("IndexViewModel", "pageIndex = $pageIndex, pageSize = $pageSize, total = $total")
            return
        }
        val result = noteList(pageIndex, pageSize)

        if (result.isSuccess) {
            val list = result.data!!.list ?: emptyList()
            val dates = mutableListOf<NoteDate>()
            val temp = mutableListOf<Note>()

            // Group consecutive notes by day
            var date = ""
            // Only consecutive notes with the same day merge. Days ordered A, B, A give three
            // groups, and a day split across a page boundary yields two entries with the same
            // date, because appended pages are not merged.
            for (note in list) {
                val curDate = (note.stamp ?: "").yearMonthDay()
                if (curDate != date && date.isNotEmpty()) {
                    // A copy is stored because temp is cleared and reused for the next day.
                    dates.add(NoteDate(date, temp.toMutableList()))
                    temp.clear()
                }
                date = curDate
                temp.add(note)
            }
            if (temp.isNotEmpty()) {
                dates.add(NoteDate(date, temp.toMutableList()))
            }

            // Page 1 replaces the list, as after a refresh; later pages are appended.
            if (pageIndex == 1) {
                _notes.update { dates }
            } else {
                _notes.update { _notes.value + dates }
            }

            // Advances only on success, so a failed page is requested again on the next call.
            pageIndex++
            total = result.data!!.total
        }
    }

    fun updateDeviceName(v: String) {
        _inputDeviceName.update { v }
    }

    fun showUpdateNameDialog() {
        _showUpdateNameDialog.value = true

    }

    fun hideUpdateNameDialog() {
        _showUpdateNameDialog.value = false
    }

    fun updateName() {
        val name = inputDeviceName.value
        // An empty name is rejected before any request; on server failure the dialog stays open
        // and shows the server message.
        if (name.isEmpty()) {
            showToast("设备名称不能为空")
            return
        }
        viewModelScope.launch {
            showLoading()
            val result = updateUserInfo("sbname", name)
            hideLoading()
            if (result.isSuccess) {
                val profile = AccountManager.get().profile()
                // The local profile is saved only after the server accepts the new name.
                profile.copy(deviceName = name).save()
                showToast("修改成功")
                hideUpdateNameDialog()
            } else {
                showToast(result.resultMessage)
            }
        }
    }

    fun deleteOffline() {
        // Returns silently when no activity is available to host the dialog.
        val activity = activity() ?: return
        AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("确定要删除离线笔记吗？")
            .setNegativeButton("取消") {
                it.dismiss()
            }
            .setPositiveButton("确定") {
                it.dismiss()
                PenControlFactory.get().requestDeleteOfflineData()
                // The offline count is cleared as soon as the delete request is sent, without
                // waiting for any pen reply.
                clearOfflineCount()
            }
            .build()
            .show()
    }

    fun syncOffline() {
        // Progress and completion arrive in onReceiveOffDotProgress and the dots in
        // onReceiveOffDot.
        syncOffline = true
        PenControlFactory.get().requestOfflineData()
    }

    /**
     * Adds this screen's topic names to those of the parent, so onEvent receives them.
     */
    override fun topics(): Array<String> {
        return super.topics() + "TopicPreloadProduct" + "TopicReloadNotes" + "TopicIndexNoteDetail" + "TopicPenList" + "TopicRiliList"
    }

    override fun onEvent(event: EventObtain) {
        when (event.name) {
            "TopicRiliList" -> {
                AppScope.launch {
                    // Navigation waits briefly on AppScope, and the activity is asserted non-null
                    // when the delay ends.
                    delay(100)
                    RiliActivity.start(activity()!!)
                }
            }

            "TopicReloadNotes" -> {
                viewModelScope.launch {
                    // A reload restarts paging from page 1 through doRefresh.
                    doRefresh()
                }
            }

            "TopicIndexNoteDetail" -> {
                AppScope.launch {
                    delay(100)
                    // The event value must be a Bundle, or the cast throws inside the coroutine.
                    val bundle = event.value as Bundle
                    startActivity(EditorActivity::class.java, bundle)
                }
            }

            "TopicPenList" -> {
                AppScope.launch {
                    // Any open BenActivity is finished first; after a 30 delay a new one starts
                    // with the event's bundle.
                    AppLifecycle.finishActivity("com.smart.smartpen.ui.ben.BenActivity")
                    delay(30)
                    val bundle = event.value as Bundle
                    startActivity(
                        BenActivity::class.java, bundle
                    )
                }
            }
        }
    }

    override fun onReceiveOffDot(dot: Dot) {
        // Each offline dot is buffered in OfflineDotManager until the transfer completes.
        OfflineDotManager.get().putDot(dot)
    }

    override fun onReceiveOffDotProgress(cur: Int, total: Int) {
        // A total of 0 returns early, which avoids dividing by zero; for example, cur 30 with
        // total 120 gives 0.25.
        if (total == 0) return
        offlineProgress = cur.toFloat() / total.toFloat()
        // On completion, progress is pinned to 1 and the remaining buffered dots are handled.
        // After a toast and a 500 delay, the count and flag are cleared and the pen is asked to
        // delete its offline data.
        if (cur >= total) {
            offlineProgress = 1f
            OfflineDotManager.get().remainDot()

            viewModelScope.launch {
                showToast("同步完成")
                delay(500)
                clearOfflineCount()
                syncOffline = false
                PenControlFactory.get().requestDeleteOfflineData()
            }
        }
    }

    override fun bind(name: String, address: String) {
        super.bind(name, address)
        // After the parent bind, the name and MAC are sent as two separate updates, and the
        // profile is saved locally whatever their results.
        viewModelScope.launch {
            updateUserInfo("sbname", name)
            updateUserInfo("mac", address)
            val profile = AccountManager.get().profile()
            profile.copy(
                deviceName = name,
                deviceAddress = address
            ).save()
        }
    }
}
