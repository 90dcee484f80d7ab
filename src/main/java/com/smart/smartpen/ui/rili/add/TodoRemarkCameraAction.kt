package com.smart.smartpen.ui.rili.add

/**
 * Adapts viewModel.selectFormCamera() to a click callback for the add-image tile.
 */
class TodoRemarkCameraAction(private val viewModel: AddViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.selectFormCamera()
    }
}
