/*
 * Exposes DeviceViewModel.openBluetooth as a () -> Unit callback; every invocation delegates
 * straight to the view model.
 */
package com.smart.smartpen.ui.device.active

import com.smart.smartpen.ui.device.DeviceViewModel

internal class OpenBluetoothAction(
    private val viewModel: DeviceViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.openBluetooth()
    }
}
