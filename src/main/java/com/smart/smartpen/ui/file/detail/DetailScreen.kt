/*
 * Shows a single card inside the shared Scaffold: the app logo beside a title and a time, all
 * fixed literals, with no parameters and no state.
 */
package com.smart.smartpen.ui.file.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.tab.container

/**
 * One file of the transfer station: its icon, title and time, as the list rows show them.
 */
@Composable
fun DetailScreen() {
    Scaffold(title = "文件详情") {
        // The padding before container leaves a 14dp gap above the card, and the padding after it
        // insets the content 20dp inside the card.
        Row(
            modifier = Modifier
                .padding(top = 14.dp)
                .container(SmartPenTheme.colors.onPage)
                .padding(horizontal = 20.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The row centres its children vertically, so the title and time sit level with the
            // middle of the 48dp logo.
            Image(
                painter = painterResource(id = R.drawable.smart_logo),
                contentDescription = null,
                modifier = Modifier.size(48.dp)
            )
            Spacer(Modifier.width(10.dp))
            Column {
                // The title sits above the time with a 5dp gap, and the time uses the description
                // colour at a smaller size.
                Text(text = "标题", color = SmartPenTheme.colors.fontMain, fontSize = 16.sp)
                Spacer(Modifier.height(5.dp))
                Text(text = "2023/03/20 14:32", color = SmartPenTheme.colors.fontDesc, fontSize = 12.sp)
            }
        }
    }
}
