/*
 * Draws a horizontally scrollable row of three rounded tabs keyed "note", "audio" and "image". The
 * caller owns the selection: it passes the current key as page and gets a tapped tab's key through
 * setPage, so the highlight moves only after the caller recomposes with the new value. Both color
 * helpers compare page with each tab's key, so a page matching no key leaves every tab unselected.
 */
package com.smart.smartpen.ui.tab.file

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme

@Composable
fun TypeSwitcher(page: String, setPage: (String) -> Unit) {

    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Clip comes before background so the fill takes the rounded shape, and the click handler
        // sits before padding so the padded area is tappable too.
        Box(modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor(page, "note"))

            .clickable {
                setPage("note")
            }
            .padding(horizontal = 14.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(text = "笔记", color = textColor(page, "note"), fontSize = 12.sp)
        }
        Spacer(modifier = Modifier.width(12.dp))
        Box(modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor(page, "audio"))
            .clickableX {
                setPage("audio")
            }
            .padding(horizontal = 14.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(text = "录音", color = textColor(page, "audio"), fontSize = 12.sp)
        }
        Spacer(modifier = Modifier.width(12.dp))
        Box(modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor(page, "image"))
            .clickableX {
                setPage("image")
            }
            .padding(horizontal = 14.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(text = "图片", color = textColor(page, "image"), fontSize = 12.sp)
        }
    }
}

/**
 * For page "audio", the audio tab gets the secondPrimary fill, and the note and image tabs get
 * onPage.
 */
@Composable
fun backgroundColor(page: String, current: String): Color {
    return if (page == current) SmartPenTheme.colors.secondPrimary else SmartPenTheme.colors.onPage
}

/**
 * The selected label uses onPage, the same color unselected tabs use as fill. Every other label
 * uses fontTitle.
 */
@Composable
fun textColor(page: String, current: String): Color {
    return if (page == current) SmartPenTheme.colors.onPage else SmartPenTheme.colors.fontTitle
}
