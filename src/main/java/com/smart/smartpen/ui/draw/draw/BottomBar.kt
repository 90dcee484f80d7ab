/*
 * Lays out a 56dp row of icon buttons pinned to the bottom centre of the enclosing Box, driven by
 * a DrawViewModel. Flows collected from the view model (rili, writePad, reDoCount, unDoCount)
 * decide which buttons appear and which icon variant is drawn. Plain properties (eraserEnable,
 * hideRecord, recordStatus) are read directly. A tap either calls back to the caller through
 * toggleSheet or play, or calls a view-model method such as reDo, unDo, startRecord, drawClear or
 * startOcrActivity. When rili is true, most tools are dropped and a rounded save chip is pushed to
 * the right end instead.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.smart.smartpen.R
import com.smart.smartpen.ui.draw.DrawViewModel

/**
 * Declared on BoxScope so that align(Alignment.BottomCenter) is available to the row. toggleSheet
 * receives an integer sheet type (0, 1 or 2 here) and is always called with show = true. play
 * defaults to a no-op.
 */
@Composable
internal fun BoxScope.BottomBar(
    viewModel: DrawViewModel,
    toggleSheet: (type: Int, show: Boolean) -> Unit,
    play: () -> Unit = {},
) {
    Row(modifier = Modifier
        .align(
            Alignment.BottomCenter
        )
        .height(56.dp)
        .fillMaxWidth()
        .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
        // these values recompose the bar without leaking collection into the background.
        val rili by viewModel.rili.collectAsStateWithLifecycle()
        val writePad by viewModel.writePad.collectAsStateWithLifecycle()
        // The settings button needs both flags false; for example, writePad = true hides it while
        // the pen and eraser buttons stay.
        if (!rili && !writePad) {
            Image(
                painter = painterResource(R.drawable.draw_setting),
                contentDescription = null,
                modifier = Modifier
                    .padding(5.dp)
                    .size(24.dp)
                    .clickable {
                        // Sheet type 0 is opened here; types 1 and 2 are opened by the pen and
                        // eraser buttons below.
                        toggleSheet(0, true)
                    },
            )
        }
        Image(
            painter = painterResource(R.drawable.draw_paint),
            contentDescription = null,
            modifier = Modifier
                .padding(5.dp)
                .size(24.dp)
                .clickable {
                    toggleSheet(1, true)
                },
        )
        // The icon variant is chosen from eraserEnable as read during this composition; it is not
        // collected as a flow here.
        Image(
            painter = painterResource(if (viewModel.eraserEnable) R.drawable.draw_eraser_s else R.drawable.draw_eraser),
            contentDescription = null,
            modifier = Modifier
                .padding(5.dp)
                .size(24.dp)
                .clickable {
                    // Acts as a toggle. Turning the eraser off opens nothing, while turning it on
                    // also opens sheet type 2, so the sheet appears only on activation.
                    if (viewModel.eraserEnable) {
                        viewModel.updateEraserEnable(false)
                    } else {
                        viewModel.updateEraserEnable(true)
                        toggleSheet(2, true)
                    }
                },
        )

        // The redo and undo counts are collected only inside this branch, so while rili is true
        // they are not observed at all.
        if (!rili) {
            val reDoCount by viewModel.reDoCount.collectAsStateWithLifecycle()
            val unDoCount by viewModel.unDoCount.collectAsStateWithLifecycle()
            // A count above zero selects the highlighted icon, for example reDoCount = 1 gives
            // draw_redo_s. The click is not disabled at zero and still calls reDo.
            Image(
                painter = painterResource(if (reDoCount > 0) R.drawable.draw_redo_s else R.drawable.draw_redo),
                contentDescription = null,
                modifier = Modifier
                    .padding(5.dp)
                    .size(24.dp)
                    .clickable {
                        viewModel.reDo()
                    },
            )
            Image(
                painter = painterResource(if (unDoCount > 0) R.drawable.draw_undo_s else R.drawable.draw_undo),
                contentDescription = null,
                modifier = Modifier
                    .padding(5.dp)
                    .size(24.dp)
                    .clickable {
                        viewModel.unDo()
                    },
            )
            Image(
                painter = painterResource(R.drawable.draw_play),
                contentDescription = null,
                modifier = Modifier
                    .padding(5.dp)
                    .size(24.dp)
                    .clickable {
                        play()
                    },
            )

            // A recordStatus of 0 shows the start-record button. Any other value replaces it with
            // the RecordStatus indicator, offset by a 5dp spacer.
            if (!viewModel.hideRecord) {
                if (viewModel.recordStatus == 0) {
                    Image(
                        painter = painterResource(R.drawable.draw_record),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(5.dp)
                            .size(24.dp)
                            .clickable {
                                viewModel.startRecord()
                            },
                    )
                } else {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Spacer(modifier = Modifier.width(5.dp))
                        RecordStatus(viewModel)
                    }
                }
            }

            // The weighted spacer takes all remaining width, which pushes the clean and OCR
            // buttons to the right edge of the row.
            Spacer(
                modifier = Modifier
                    .weight(
                        weight = 1f,
                    ),
            )
            // The clear button exists only in writePad mode, where drawClear wipes the drawing.
            if (writePad) {
                Image(
                    painter = painterResource(R.drawable.draw_write_pad_clean),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(5.dp)
                        .size(24.dp)
                        .clickable {
                            viewModel.drawClear()
                        },
                )
            }
            Image(
                painter = painterResource(R.drawable.draw_rec),
                contentDescription = null,
                modifier = Modifier
                    .padding(5.dp)
                    .size(24.dp)
                    .clickable {
                        viewModel.startOcrActivity()
                    },
            )
        }
        // In rili mode the spacer again fills the gap, so the save chip sits at the right end,
        // after the pen and eraser buttons.
        if (rili) {
            Spacer(
                modifier = Modifier
                    .weight(
                        weight = 1f,
                    ),
            )
            // clip comes before background, which gives the white pill shape. padding comes before
            // clickable, so the touch area is the inner padded content rather than the whole pill.
            Row(
                modifier = Modifier
                    .clip(
                        CircleShape
                    )
                    .background(
                        Color.White
                    )
                    .padding(horizontal = 5.dp, vertical = 2.5.dp)
                    .clickable {
                        viewModel.startOcrActivity()
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.draw_rec),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                )
                Text(
                    text = stringResource(id = R.string.draw_save),
                    modifier = Modifier.padding(start = 0.dp),
                    fontSize = 12.sp,
                )
            }
        }
    }
}

@Composable
fun BottomBarPreview() {

}
