/*
 * Draws the draw screen's top-bar actions in a RowScope: a 20dp status icon, an 8dp gap, then a
 * save button that calls the view model's enterList. The icon reads the battery and connection
 * State values and the view model's record fields, so it is chosen again on each recomposition.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smart.base.components.TopAppBarCustomButton
import com.smart.smartpen.R
import com.smart.smartpen.ui.draw.DrawViewModel

class DrawScreenActions(
    private val viewModel: DrawViewModel,
    private val battery: State<Int>,
    private val connected: State<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // BatteryImageID turns battery level, connection flag, hideRecord and recordStatus into
        // one drawable resource id.
        Image(
            painter = painterResource(BatteryImageID(battery.value, connected.value, viewModel.hideRecord, viewModel.recordStatus)),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
        Spacer(Modifier.size(8.dp))
        TopAppBarCustomButton(onClick = { viewModel.enterList() }) {
            Image(painter = painterResource(R.drawable.draw_save), contentDescription = null, modifier = Modifier.size(20.dp))
        }
    }
}
