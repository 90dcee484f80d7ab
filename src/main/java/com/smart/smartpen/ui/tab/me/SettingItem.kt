/*
 * Draws one full-width menu row from the caller's icon resource, title and click handler, and
 * keeps no state.
 */
package com.smart.smartpen.ui.tab.me

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme

/**
 * One row of the Me tab's menu: icon, title and an arrow. The 24dp padding, 28dp icon and 24dp gap
 * put the title at 76dp, where the dividers between rows start.
 */
@Composable
fun SettingItem(resId: Int, title: String, onClick: () -> Unit) {
    // clickableX comes before the padding, so the whole row, padding included, responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableX { onClick() }
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painterResource(resId), contentDescription = null, modifier = Modifier.size(28.dp))
        Spacer(Modifier.width(24.dp))
        Text(text = title, color = SmartPenTheme.colors.fontMain, fontSize = 16.sp)
        // The weighted spacer takes the leftover width and pushes the arrow to the row's end when
        // the title fits.
        Spacer(Modifier.weight(1f))
        // A 16dp arrow in fontSlight, with no content description.
        Icon(
            imageVector = SmartIcons.ArrowForwardIos,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = SmartPenTheme.colors.fontSlight
        )
    }
}
