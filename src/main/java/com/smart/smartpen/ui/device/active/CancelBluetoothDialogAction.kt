/*
 * Adapts DeviceViewModel.cancelBluetoothDialog into a reusable () -> Unit callback; each
 * invocation simply forwards the call.
 */
package com.smart.smartpen.ui.device.active

import com.smart.smartpen.ui.device.DeviceViewModel

internal class CancelBluetoothDialogAction(
    private val viewModel: DeviceViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.cancelBluetoothDialog()
    }
}
