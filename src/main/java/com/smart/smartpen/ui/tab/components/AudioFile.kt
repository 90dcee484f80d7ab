/*
 * Renders a card for one Audio recording: optional caller content on top, then a title row, then a
 * playback row with elapsed time, progress bar and total length, then a footer with file size and
 * stamp. The composable keeps no state of its own. The menu's expanded flag and every click are
 * hoisted to the caller, which must set expanded from moreClick and clear it in onDismissRequest.
 * AudioStatus maps audio.status to the play or pause icon shown on the playback button.
 */
package com.smart.smartpen.ui.tab.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.log.L
import com.smart.base.theme.SmartPenTheme
import com.smart.base.utils.readableSize
import com.smart.base.utils.timeFormat
import com.smart.smartpen.R
import com.smart.smartpen.bean.ben.Audio
import com.smart.smartpen.ui.richeditor.components.AudioDropdownMenu
import com.smart.smartpen.ui.tab.container

/**
 * Every parameter has a default, so the card can be drawn with an empty Audio and no handlers; the
 * three Boolean flags only hide parts of the layout.
 */
@Composable
fun AudioFile(
    audio: Audio = Audio(),
    onClick: () -> Unit = {},
    moreClick: () -> Unit = {},
    editName: () -> Unit = {},
    expanded: Boolean = false,//菜单是否展开
    editable: Boolean = true,//是否可命名
    more: Boolean = true,//是否有更多按钮
    showContent: Boolean = true,//是否显示内容
    onDismissRequest: () -> Unit = {},
    menuItemClick: (Int) -> Unit = {},
    content: @Composable () -> Unit = { },
) {
    Column(
        modifier = Modifier
            .container(SmartPenTheme.colors.onPage)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Caller content, when shown, sits above the title row inside the same padded container.
        if (showContent) {
            content()
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the name and edit icon all width left over by the more button, so a
            // long name is cut to one line with an ellipsis instead of pushing the button away.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = audio.name,
                    modifier = Modifier,
                    color = SmartPenTheme.colors.fontMain,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
                if (editable) {
                    Icon(
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .size(16.dp)
                            .clickableX { editName() },
                        imageVector = SmartIcons.Edit,
                        contentDescription = null,
                        tint = SmartPenTheme.colors.fontDesc
                    )
                }
            }
            if (more) {
                Spacer(modifier = Modifier.width(8.dp))
                // The dropdown menu shares this Box with the more icon so it is anchored to that
                // icon.
                Box(contentAlignment = Alignment.TopStart) {
                    Icon(
                        modifier = Modifier
                            .size(30.dp)
                            .clickableX { moreClick() },
                        imageVector = SmartIcons.MoreHoriz, contentDescription = null,
                        tint = SmartPenTheme.colors.fontMain
                    )
                    // Whether the menu is open depends only on expanded; menuItemClick receives
                    // the Int that AudioDropdownMenu reports for the chosen item.
                    AudioDropdownMenu(
                        expanded = expanded,
                        onDismissRequest = onDismissRequest,
                        itemClick = menuItemClick
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(18.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Tapping only calls onClick; the icon changes only when the caller updates
            // audio.status and the card recomposes.
            Icon(imageVector = AudioStatus(audio),
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .clickableX { onClick() })
            Spacer(modifier = Modifier.width(8.dp))
            // The elapsed label comes from audio.progress, the same value that sets the filled
            // part of the bar.
            val text1 = audio.progress.toLong().timeFormat("mm:ss")
            // Logs the formatted elapsed text under the tag "devuser" on every recomposition.
            L.i(
                "devuser",
                "text1 = " + text1 + ", duration = " + audio.progress
            )
            Text(
                text = text1,
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.width(40.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The 5 dp rounded track is painted in fontDesc, and its two children split its width
            // by weight to draw progress.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(5.dp)
                    .clip(RoundedCornerShape(2.5.dp))
                    .background(SmartPenTheme.colors.fontDesc),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Example: progress 30 and durationLong 120 give 0.25, so the filled box takes a
                // quarter of the track and the transparent box three quarters. A durationLong of 0
                // or less gives 0, which avoids a division by zero.
                var weight1 =
                    if (audio.durationLong > 0) audio.progress * 1.0f / audio.durationLong else 0f
                // Compose requires a weight above zero, so at 0 the filled box is left out and
                // only the transparent box remains.
                if (weight1 > 0) {
                    Box(
                        modifier = Modifier
                            .weight(weight1)
                            .fillMaxHeight()
                            .background(SmartPenTheme.colors.fontMain)
                    )
                }
                // At exactly 1 the empty box is left out and the filled box covers the whole
                // track. If progress passes durationLong, weight1 is above 1, only the filled box
                // is drawn, and the track is still fully filled.
                if (weight1 < 1) {
                    Box(
                        modifier = Modifier
                            .weight(1 - weight1)
                            .fillMaxHeight()
                            .background(Color.Transparent)
                    )
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The total label reads audio.duration, while the bar's ratio uses audio.durationLong.
            val duration = audio.duration.toLong()
            val text = duration.timeFormat("mm:ss")
            L.i(
                "devuser",
                ("text = " + text + ", duration = " + audio.duration + ", l = " + duration)
            )
            Text(
                text = text,
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.width(40.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The volume icon has no click handler and is only decoration.
            Icon(imageVector = SmartIcons.VolumeUp,
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
            )
        }
        Spacer(modifier = Modifier.height(18.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(R.drawable.record_file_size),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The file size comes from audio.length through readableSize. weight(1f) lets this
            // label take the spare width so the stamp sits at the right end.
            Text(
                text = "录音笔记(${audio.length.readableSize()})",
                color = Color(0xFFC19E09),
                fontSize = 12.sp,
                modifier = Modifier.weight(1f),
            )

            Spacer(modifier = Modifier.width(8.dp))
            // The stamp is shown as stored; the padding adds to the spacer before it for a 16 dp
            // gap.
            Text(
                text = audio.stamp,
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp,
                modifier = Modifier.padding(start = 8.dp)
            )

        }
    }
}

/**
 * Only status 1 (playing) gives the pause icon. Status 0 and every other value, including paused,
 * give the play icon.
 */
@Composable
fun AudioStatus(audio: Audio): ImageVector {
    return when (audio.status) {
        0 -> {//未开始播放
            SmartIcons.PlayArrow
        }

        1 -> {//播放中
            SmartIcons.Pause
        }

        else -> {//暂停中
            SmartIcons.PlayArrow
        }
    }
}
