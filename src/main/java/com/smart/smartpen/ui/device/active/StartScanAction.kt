package com.smart.smartpen.ui.device.active

import androidx.compose.runtime.State
import com.smart.smartpen.ui.device.DeviceViewModel

internal class StartScanAction(
    private val viewModel: DeviceViewModel,
    private val scanDelegate: State<Int>
) : () -> Unit {
    /**
     * State is read on each call, so the latest scan state decides.
     */
    override fun invoke() {
        // A scan state of 1 means a scan is already running
        if (scanDelegate.value == 1) return
        viewModel.startScan()
    }
}
