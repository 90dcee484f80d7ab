/*
 * Runs the pen pairing flow. It checks that Bluetooth is on and that permissions are granted, then
 * hands scanning to the parent class and opens the device list when results arrive. When a device
 * is chosen, it is bound on the server, saved into the account profile and connected through the
 * pen control. Screen changes go through navigateTo route names. The chosen device and whether to
 * show the turn-on-Bluetooth dialog are exposed as state flows, and the screen closes itself two
 * seconds after connecting.
 */
package com.smart.smartpen.ui.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import androidx.lifecycle.viewModelScope
import com.weldavex.lib_pen.DeviceItem
import com.weldavex.lib_pen.PenControlFactory
import com.weldavex.lib_pen.PenViewModel
import com.smart.base.App
import com.smart.base.account.AccountManager
import com.smart.base.account.save
import com.smart.base.log.L
import com.smart.base.permission.PermissionRequester
import com.smart.smartpen.api.device.bindDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DeviceViewModel: PenViewModel() {
    private val _device = MutableStateFlow(DeviceItem())
    val device: StateFlow<DeviceItem> = _device

    private val _bluetoothDialog = MutableStateFlow(false)
    val bluetoothDialog: StateFlow<Boolean> = _bluetoothDialog

    override fun onCleared() {
        super.onCleared()
        // The scan is stopped only while the adapter is enabled.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
            PenControlFactory.get().btStopScan()
        }
    }

    override fun startScan() {
        // If Bluetooth is off, the dialog is shown instead of scanning; openBluetooth or
        // cancelBluetoothDialog later clear the flag.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled){
            _bluetoothDialog.update { true }
            return
        }
        L.i("startScan", "startScan")
        // Scanning starts only inside the callback run after the permission request, and the
        // returned handle is kept in cancelRequest.
        cancelRequest = PermissionRequester.requestPermissions(
            App.content,
            arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
        )){
            super.startScan()
        }
    }

    fun openBluetooth() {
        viewModelScope.launch(Dispatchers.IO) {
            // enable() runs on the IO dispatcher, and the dialog closes at once without waiting
            // for the adapter to turn on.
            BluetoothAdapter.getDefaultAdapter().enable()
        }
        _bluetoothDialog.update { false }
    }

    fun cancelBluetoothDialog() {
        _bluetoothDialog.update { false }
    }

    override fun onScanResult(address: String, name: String) {
        super.onScanResult(address, name)
        // Every scan result calls navigateTo, not only the first one.
        navigateTo("device_list")
    }

    fun connect(item: DeviceItem) {
        _device.update { item }
        navigateTo("device_connecting")
        viewModelScope.launch {
            bindDevice(item.address, item.name).apply {
                // If the bind fails, nothing more happens and the connecting screen stays shown.
                if (isSuccess) {
                    AccountManager.get()
                        .profile()
                        .copy(deviceName = item.name, deviceAddress = item.address).save()
                    PenControlFactory.get().bind(item.name, item.address)
                    // This reads the device stored in _device before the launch, which normally
                    // matches item.
                    PenControlFactory.get().btConnect(device.value.address)
                }
            }
        }
    }

    fun back() {
        navigateBack()
        PenControlFactory.get().btDisconnect()
    }

    override fun connected() {
        super.connected()
        navigateTo("device_connected")
        viewModelScope.launch {
            // The connected screen stays visible for two seconds; because the coroutine is in
            // viewModelScope, finish is skipped if the model is cleared first.
            delay(2000)
            finish()
        }
    }

    fun gotoHome() {
        finish()
    }
}
