/*
 * Draws a horizontally scrolling row of three pill-shaped filter chips and reports taps upward.
 * The caller owns the selected key: TypeSwitcher only reads page and calls setPage with "all",
 * "audio_draw" or "write_draw". Each chip passes page and its own key to backgroundColor and
 * textColor, which pick theme colors. If page matches none of the keys, no chip is highlighted.
 */
package com.smart.smartpen.ui.tab.aiview

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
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
    // Padding comes before horizontalScroll, so the 12 dp side margin stays fixed while the chips
    // scroll inside it.
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Clipping to CircleShape before background gives the fill rounded ends instead of a
        // rectangle.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(backgroundColor(page, "all"))
                .padding(horizontal = 14.dp, vertical = 8.dp)
                .clickableX {
                   setPage("all")
                },
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                "全部",
                color = textColor(page, "all"),
                fontSize = 12.sp,
            )
        }
        // A fixed 12 dp gap separates each pair of chips.
        Spacer(modifier = Modifier.width(12.dp))
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(backgroundColor(page, "audio_draw"))
                .clickableX {
                    setPage("audio_draw")
                }
                .padding(horizontal = 14.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                "语音绘画",
                color = textColor(page, "audio_draw"),
                fontSize = 12.sp,
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(backgroundColor(page, "write_draw"))
                .padding(horizontal = 14.dp, vertical = 8.dp)
                .clickableX {
                   setPage("write_draw")
                },
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                "AI 手绘",
                color = textColor(page, "write_draw"),
                fontSize = 12.sp,
            )
        }
    }
}

@Composable
fun backgroundColor(page: String, current: String): Color {
    // For page "audio_draw", this chip's key "all" does not match, so it gets onPage, while the
    // "audio_draw" chip gets secondPrimary.
    return if (page == current) {
        SmartPenTheme.colors.secondPrimary
    } else {
        SmartPenTheme.colors.onPage
    }
}

@Composable
fun textColor(page: String, current: String): Color {
    // The selected chip's text uses onPage, the same color unselected chips use as their
    // background.
    return if (page == current) {
        SmartPenTheme.colors.onPage
    } else {
        SmartPenTheme.colors.fontTitle
    }
}
