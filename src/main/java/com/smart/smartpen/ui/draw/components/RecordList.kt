/*
 * Draws a column of clickable pills, one for each entry of audios, each with a status icon and the
 * audio's name. The list is read during composition, so adding or removing an audio redraws the
 * column. The icon comes from AudioStatus(audio) on each recomposition. A tap forwards the audio
 * to onClick unchanged, and this composable keeps no state of its own.
 */
package com.smart.smartpen.ui.draw.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.bean.ben.Audio
import com.smart.smartpen.ui.tab.components.AudioStatus

/**
 * The page's recordings as pills over the pad's top left corner, one per audio. The icon follows
 * the audio's status; a tap hands the audio to onClick, which plays or stops it.
 */
@Composable
fun RecordList(audios: SnapshotStateList<Audio>, onClick: (Audio) -> Unit) {
    // The padding puts the first pill 24dp from the start and 30dp from the top, and the pills sit
    // 6dp apart.
    Column(
        modifier = Modifier.padding(start = 24.dp, top = 30.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // An empty list draws only the padded, empty column. In each pill, clip comes before
        // background so the fill is pill-shaped, and clickableX comes before padding so the padded
        // edge takes taps too.
        audios.forEach { audio ->
            Row(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(SmartPenTheme.colors.fontDesc)
                    .clickableX { onClick(audio) }
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With a null contentDescription the icon is not announced on its own; the name
                // beside it carries the meaning.
                Icon(
                    imageVector = AudioStatus(audio),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = SmartPenTheme.colors.onPage
                )
                // The 4dp gap separates the 18dp icon from the name.
                Spacer(modifier = Modifier.width(4.dp))
                // A long name is cut to one line with an ellipsis, so every pill keeps the same
                // height.
                Text(
                    text = audio.name,
                    color = SmartPenTheme.colors.onPage,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
