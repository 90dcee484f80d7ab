/*
 * Holds the pen's binding, connection, battery, scan and offline-data state as read-only
 * StateFlows for the UI. Starting values come from the account profile and PenControlFactory, and
 * the controller's callbacks and profile changes then rewrite them. The instance registers itself
 * with both sources in init, and onCleared removes those same registrations.
 */
package com.weldavex.lib_pen

import com.smart.base.account.AccountManager
import com.smart.base.account.ProfileChangeListener
import com.smart.base.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

open class PenViewModel : BaseViewModel(), BTScanListener, BTStatusListener, BTConnectListener,BindListener, ProfileChangeListener {

    /**
     * Holds a ScanState constant: it starts at SCAN, becomes SCAN_ING in startScan, then
     * SCAN_SUCCESS or SCAN_TIMEOUT from the scan callbacks.
     */
    private val _scan = MutableStateFlow(ScanState.SCAN)
    val scan: StateFlow<Int> = _scan

    /**
     * A non-empty stored device address counts as bound; afterwards only bind and unBind change
     * this.
     */
    private var _isBind = MutableStateFlow(AccountManager.get().profile().deviceAddress.isNotEmpty())
    val isBind: StateFlow<Boolean> = _isBind

    private var _deviceName = MutableStateFlow(AccountManager.get().profile().deviceName.uppercase())
    val deviceName: StateFlow<String> = _deviceName

    private val _address =  MutableStateFlow(AccountManager.get().profile().deviceAddress)
    val address: StateFlow<String> = _address

    private val _connected =  MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected

    /**
     * The 50 is only a starting value, which init replaces at once with the controller's reading.
     */
    private val _battery  = MutableStateFlow(50)
    val battery: StateFlow<Int> = _battery

    private val _charging  = MutableStateFlow(false)
    val charging: StateFlow<Boolean> = _charging

    private val _devices = MutableStateFlow<List<DeviceItem>>(listOf())
    val devices: StateFlow<List<DeviceItem>> = _devices

    // 连接中
    private val _connecting = MutableStateFlow(false)
    /**
     * Only startConnect sets this; the connect, disconnect, connect-fail and scan-fail callbacks
     * all reset it to false.
     */
    val connecting: StateFlow<Boolean> = _connecting

    private val _offlineCount = MutableStateFlow(0)
    val offlineCount: StateFlow<Int> = _offlineCount

    init {
        PenControlFactory.get().addBindObserver(this)
        PenControlFactory.get().addBTScanObserver(this)
        PenControlFactory.get().addBTStatusObserver(this)
        PenControlFactory.get().addBTConnect(this)

        AccountManager.get().addProfileChangeListener(this)
        //是否连接
        _connected.value = PenControlFactory.get().isConnected()
        //电池电量
        _battery.value = PenControlFactory.get().battery()
        _charging.value = PenControlFactory.get().isCharging()
    }

    override fun bind(name: String, address: String) {
        _isBind.value = true
        _deviceName.value = name.uppercase()
        _address.value = address
    }

    override fun unBind() {
        _isBind.value = false
        _deviceName.value = "未连接"
        _address.value =""
    }

    override fun onCleared() {
        super.onCleared()

        PenControlFactory.get().removeBindObserver(this)
        PenControlFactory.get().removeBTScanObserver(this)
        PenControlFactory.get().removeBTStatusObserver(this)
        PenControlFactory.get().removeBTConnect(this)

        AccountManager.get().removeProfileChangeListener(this)
    }

    fun startConnect(){
        _connecting.value = true
    }

    /**
     * The device list is cleared right after a scan is requested with the argument 10 * 1000 =
     * 10000, so results from an earlier scan are dropped.
     */
    open fun startScan() {
        _scan.value = ScanState.SCAN_ING
        PenControlFactory.get().btStartScan(10 * 1000L)
        _devices.value = listOf()
    }

    override fun onConnectFail() {
        _connected.value = false
        _connecting.value = false
    }

    override fun onScanFail(timeout: Boolean) {
        // The state is SCAN_TIMEOUT whatever the timeout flag says.
        _scan.value = ScanState.SCAN_TIMEOUT
        _connecting.value = false
    }

    override fun onScanResult(address: String, name: String) {
        _scan.value = ScanState.SCAN_SUCCESS
        // Builds a new list without checking for duplicates, so a device reported twice appears
        // twice.
        _devices.value = devices.value + DeviceItem(name,address)
    }

    override fun battery(per: Int, changing: Boolean) {
        _battery.value = per
        _charging.value = changing
    }

    override fun disConnected() {
        _connected.value = false
        _connecting.value = false
        _offlineCount.value = 0
    }

    override fun connected() {
        _connected.value = true
        _connecting.value = false
        // The offline count is read only here and becomes 0 on disconnect or clearOfflineCount.
        val cnt = PenControlFactory.get().getOfflineAvailableCnt()
        _offlineCount.value = cnt
    }

    override fun onProfileChanged() {
        // Only the name and address are refreshed, and isBind keeps its value.
        _deviceName.value = AccountManager.get().profile().deviceName.uppercase()
        _address.value =  AccountManager.get().profile().deviceAddress
    }

    fun clearOfflineCount() {
        _offlineCount.value = 0
    }
}
