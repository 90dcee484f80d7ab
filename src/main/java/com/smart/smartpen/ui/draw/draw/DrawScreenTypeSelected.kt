/*
 * Handles a type pick. It first writes the type to the shared int state, synchronously, then
 * launches the suspend expand of the bottom sheet on the given scope. The state already holds the
 * new type when expansion starts, and invoke returns without waiting for the sheet.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DrawScreenTypeSelected(
    private val scope: CoroutineScope,
    private val typeState: MutableIntState,
    private val scaffoldState: BottomSheetScaffoldState,
) : Function2<Int, Boolean, Unit> {
    override fun invoke(type: Int, selected: Boolean) {
        typeState.intValue = type
        scope.launch { scaffoldState.bottomSheetState.expand() }
    }
}
