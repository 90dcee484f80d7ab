/*
 * Adapts the DPenCtrl pen SDK to IPenControl. attachContext hands the SDK a context, registers
 * this object as its message, dot and offline-data listener, sets a default page and enables
 * jitter, so it must run before any scan. SDK messages are routed by type to update the shared
 * connected, battery and charging fields and to notify the status, connect and scan observers. A
 * scan may arm a timeout in scanJob, which is cancelled by a stop, a found device or an immediate
 * non-scanning result.
 */
package com.weldavex.lib_pen

import android.content.Context
import com.galvero.pen.DPenCtrl
import com.galvero.pen.PaperSize
import com.galvero.pen.penmsg.IAFPenDotListener
import com.galvero.pen.penmsg.IAFPenMsgListener
import com.galvero.pen.penmsg.IAFPenOfflineDataListener
import com.galvero.pen.penmsg.PenGripStyle
import com.galvero.pen.penmsg.PenMsg
import com.galvero.structure.AFDot
import com.google.gson.Gson
import com.weldavex.lib_pen.bean.APBt
import com.weldavex.lib_pen.bean.Battery
import com.weldavex.lib_pen.bean.isCharging
import com.weldavex.lib_pen.bean.toDot
import com.weldavex.lib_pen.bean.value
import com.smart.base.log.L
import com.smart.base.utils.AppScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.roundToInt

class AFPenControl : IPenControl, IAFPenMsgListener, IAFPenDotListener, IAFPenOfflineDataListener {

    private var _context: Context? = null

    /**
     * Throws IllegalStateException until attachContext has stored a context; btStartScan reads it,
     * so scanning before attaching fails.
     */
    private val context: Context get() = _context ?: throw IllegalStateException("PenControl not attached to context")

    private var penCtrl: DPenCtrl = DPenCtrl.getInstance()

    private val dotObservers = mutableListOf<DotListener>()
    private val offDotObservers = mutableListOf<OffDotListener>()
    private val btScanListener = mutableListOf<BTScanListener>()
    private val btConnectListener = mutableListOf<BTConnectListener>()
    private val btStatusListener = mutableListOf<BTStatusListener>()
    private val bindListener = mutableListOf<BindListener>()
    /**
     * Pending scan-timeout coroutine; every path that ends a scan early cancels it so a later
     * timeout failure is not reported.
     */
    private var scanJob: Job? = null

    /**
     * Cached from the latest battery message; these stay 100 and false until one arrives and are
     * not reset on disconnect.
     */
    private var battery = 100
    private var charging = false
    /**
     * Also ends the battery polling loop once it turns false.
     */
    private var connected = false


    /**
     * Runs on every attachContext, so attaching again re-sends the default page even after a
     * custom setPageInfo call.
     */
    private fun setupPenCtrl() {
        setupPenListener()
        setupPaper()
        penCtrl.enableJitter(true)
    }

    private fun setupPenListener() {
        penCtrl.setListener(this)
        penCtrl.setDotListener(this)
        penCtrl.setOffLineDataListener(this)
    }

    private fun setupPaper() {
        // 默认纸张尺寸
        val w = 3496.063f.roundToInt()
        val h = 5102.3623f.roundToInt()
        setPageInfo(99999, w, h, Int.MAX_VALUE)
    }

    /**
     * Cancelling scanJob first means the first device found disarms the timeout, though the SDK
     * search keeps running; the JSON is parsed into APBt and its address and name go to scan
     * observers.
     */
    private fun handleBTContent(content: String) {
        scanJob?.cancel()
        val bt = Gson().fromJson(content, APBt::class.java)
        btScanListener.forEach { it.onScanResult(bt.STRING_PEN_MAC_ADDRESS, bt.STRING_DEVICE_NAME) }
    }

    /**
     * Types not listed here are ignored.
     */
    private fun handlePenMsg(msg: PenMsg) {
        when (msg.penMsgType) {
            // 连接成功
            2 -> {
                btStatusListener.forEach { it.connected() }
                connected = true
                // connected is set just before, so the polling loop's first check passes.
                loopQueryBattery()

            }

            // 连接失败
            3, 176 -> {
                connected = false
                btConnectListener.forEach { it.onConnectFail() }
            }

            // 断开连接
            4, 15 -> {
                connected = false
                btStatusListener.forEach { it.disConnected() }
            }
            // 电池
            7 -> {
                val battery = Gson().fromJson(msg.content, Battery::class.java)
                // value() is scaled by 10, so a value() of 7 is stored and reported as 70; the
                // charging flag comes from the same field.
                this.battery = battery.INT_BATT_VAL.value() * 10
                this.charging = battery.INT_BATT_VAL.isCharging()
                btStatusListener.forEach { it.battery(this.battery, this.charging) }
            }

            // 扫描到设备
            5 -> {
                handleBTContent(msg.content)
            }
        }
    }

    /**
     * connected is checked only after each 15-second delay, so the loop ends at the first check
     * after a disconnect, up to 15 seconds late.
     */
    private fun loopQueryBattery() {
        AppScope.launch {
            while (connected) {
                penCtrl.requestBatInfo()
                delay(1000 * 15L)
            }
        }
    }

    override fun attachContext(context: Context) {
        _context = context
        penCtrl.setContext(this.context)
        setupPenCtrl()
    }

    override fun setPageInfo(bookNo: Int, pageWidth: Int, pageHeight: Int, total: Int) {
        // Always sends a one-element list covering pages 1 through total of bookNo; total 40 gives
        // pages 1 to 40.
        penCtrl.SetPaperSize(arrayListOf(PaperSize().apply {
            this.bookNum = bookNo
            this.width = pageWidth
            this.height = pageHeight
            this.pageFrom = 1
            this.pageTo = total
        }))
    }

    override fun requestOfflineData() {
        penCtrl.requestAllOfflineData()
    }

    override fun getOfflineAvailableCnt(): Int {
        return penCtrl.offlineAvailableCnt
    }

    override fun requestDeleteOfflineData() {
        penCtrl.requestDeleteOfflineData()
    }

    override fun isConnected(): Boolean {
        return this.connected
    }

    override fun battery(): Int {
        return battery
    }

    override fun isCharging(): Boolean {
        return charging
    }

    /**
     * A positive timeout replaces any earlier scanJob: after timeout ms it stops the search and
     * reports onScanFail(true); zero or negative arms nothing.
     */
    override fun btStartScan(timeout: Long) {
        if (timeout > 0L) {
            scanJob?.cancel()
            scanJob = AppScope.launch {
                delay(timeout)
                btStopScan()
                btScanListener.forEach { it.onScanFail(true) }
            }
        }

        // apConvent maps a raw 5 to STOP_SCAN_BT_NO_PERMISSION; other codes pass through
        // unchanged.
        val type = penCtrl.btStartForPeripheralsList(context).apConvent()
        L.i("penlog", "btStartScan type=${type}")
        when (type) {
            // Search is running; an armed timeout stays pending until a device is found,
            // btStopScan is called or it fires.
            START_SCAN_BT_SUCCESS -> {
            }

            // Already connected, so no search runs: mark connected, notify status observers and
            // disarm the timeout.
            STOP_SCAN_BT_CONNECTED -> {
                connected = true
                btStatusListener.forEach { it.connected() }
                scanJob?.cancel()
            }

            else -> {
                // Bluetooth off, unknown and no-permission codes all land here; false tells
                // observers this was not a timeout.
                btScanListener.forEach { it.onScanFail(false) }
                scanJob?.cancel()
            }
        }
    }

    /**
     * Cancelling scanJob means a manual stop before the timeout suppresses onScanFail(true).
     */
    override fun btStopScan() {
        penCtrl.btStopSearchPeripheralsList()
        scanJob?.cancel()
    }

    override fun btConnect(address: String) {
        // Only an immediate false return is reported here; handlePenMsg also reports onConnectFail
        // for message types 3 and 176.
        if (!penCtrl.connect(address)) {
            btConnectListener.forEach { it.onConnectFail() }
        }
    }

    override fun btDisconnect() {
        penCtrl.disconnect()
    }

    override fun addDotObserver(observer: DotListener) {
        // Repeat adds are ignored; removing an observer that was never added does nothing.
        if (!dotObservers.contains(observer)) {
            dotObservers.add(observer)
        }
    }

    override fun removeDotObserver(observer: DotListener) {
        dotObservers.remove(observer)
    }

    override fun addOffDotObserver(observer: OffDotListener) {
        // No duplicate check here, so an observer added twice receives every offline dot and
        // progress update twice.
        offDotObservers.add(observer)
    }

    override fun removeOffDotObserver(observer: OffDotListener) {
        offDotObservers.remove(observer)
    }

    override fun addBTConnect(observer: BTConnectListener) {
        if (!btConnectListener.contains(observer)) {
            btConnectListener.add(observer)
        }
    }

    override fun removeBTConnect(observer: BTConnectListener) {
        btConnectListener.remove(observer)
    }

    override fun addBTScanObserver(observer: BTScanListener) {
        if (!btScanListener.contains(observer)) {
            btScanListener.add(observer)
        }
    }

    override fun removeBTScanObserver(observer: BTScanListener) {
        btScanListener.remove(observer)
    }

    override fun addBTStatusObserver(observer: BTStatusListener) {
        if (!btStatusListener.contains(observer)) {
            btStatusListener.add(observer)
        }
    }

    override fun removeBTStatusObserver(observer: BTStatusListener) {
        btStatusListener.remove(observer)
    }

    /**
     * Only relays to bind observers; nothing is sent to the pen SDK.
     */
    override fun bind(name: String, address: String) {
        bindListener.forEach {
            it.bind(name, address)
        }
    }

    override fun unBind() {
        bindListener.forEach {
            it.unBind()
        }
    }

    override fun addBindObserver(observer: BindListener) {
        if (!bindListener.contains(observer)) {
            bindListener.add(observer)
        }
    }

    override fun removeBindObserver(observer: BindListener) {
        bindListener.remove(observer)
    }

    override fun onReceiveMessage(msg: PenMsg) {
        handlePenMsg(msg)
    }

    override fun onReceiveDot(dot: AFDot) {
        dotObservers.forEach { it.onReceiveDot(dot.toDot()) }
    }

    override fun onReceiveGripStyle(p0: PenGripStyle) {
        TODO("Not yet implemented")
    }

    override fun offlineDataDidReceivePenData(dots: List<AFDot>?, info: JSONObject?) {
        // A null or empty batch returns early, so no progress is reported for it.
        if (dots == null || dots.isEmpty()) return

        // Each dot reaches every offline observer before the next dot is sent.
        dots.forEach { af ->
            offDotObservers.forEach { it.onReceiveOffDot(af.toDot()) }
        }

        // A null info, a missing key or a non-Int value throws here and is printed, so the dots
        // above are still delivered but progress is skipped; readedCnt 3 with totalCnt 10 reports
        // (3, 10).
        try {
            val readCnt = info?.get("readedCnt") as Int
            val totalCnt = info?.get("totalCnt") as Int
            offDotObservers.forEach { it.onReceiveOffDotProgress(readCnt, totalCnt) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
