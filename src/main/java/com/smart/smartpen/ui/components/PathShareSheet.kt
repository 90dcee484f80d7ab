/*
 * Draws a share action sheet as a Compose column. It has a header with an icon, two text lines and
 * a close icon, then a divider, then a rounded, bordered card of four tappable rows for text
 * recognition, DWG export, SVG export and image export. The composable holds no state: each row
 * and the close icon only invoke the lambda passed in, so the caller decides what a tap does and
 * whether the sheet is dismissed. Colors come from SmartPenTheme, so the sheet follows whatever
 * palette that theme supplies.
 */
package com.smart.smartpen.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.smart.base.components.NormalLine
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R

/**
 * The four action lambdas are required, but close defaults to an empty lambda, so a caller that
 * omits it gets a close icon that does nothing when tapped.
 */
@Composable
fun PathShareSheet(
    rec: () -> Unit, shareDWG: () -> Unit, shareSVG: () -> Unit, sharePng: () -> Unit,
    close: () -> Unit = {}
) {
    // The page color fills the whole sheet, and the card below uses onPage so it stands apart from
    // this background.
    Column(
        Modifier.background(SmartPenTheme.colors.page),
        Arrangement.Top, Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(16.dp))
        Row(
            Modifier.padding(horizontal = 12.dp),
            Arrangement.Start, Alignment.CenterVertically
        ) {
            // FillHeight scales the title image to the 36dp height and lets its width follow the
            // image's aspect ratio.
            Image(
                painterResource(R.drawable.share_title),
                modifier  = Modifier
                    .height(36.dp),
                contentDescription = null, contentScale = ContentScale.FillHeight
            )
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives this column all the width left after the fixed-size images and the
            // spacer, which pushes the close icon to the far end of the row.
            Column(
                Modifier.weight(1f),
                Arrangement.Top, Alignment.Start
            ) {
                Text(text = "笔记本")
                // This is the same literal as the line above, shown in the description color as a
                // secondary line.
                Text(text = "笔记本", color = SmartPenTheme.colors.fontDesc)
            }
            // The close icon uses Compose's own clickable, while the action rows below use
            // clickableX from the base components.
            Image(
                painterResource(R.drawable.actionsheet_close),
                modifier  = Modifier
                    .size(28.dp)
                    .clickable { close() },
                contentDescription = null
            )
        }
        Spacer(Modifier.height(16.dp))
        NormalLine()
        Spacer(Modifier.height(16.dp))
        // clip comes before border and background, so the content and the fill are cut to the 12dp
        // rounded corners, and the border draws the same outline in the divider color.
        Column(
            Modifier
                .padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, SmartPenTheme.colors.divider, RoundedCornerShape(12.dp))
                .background(SmartPenTheme.colors.onPage),
            Arrangement.Top, Alignment.Start
        ) {
            // Each row shows its label, then a weight(1f) spacer that pushes the 28dp icon to the
            // trailing edge. Because clickableX is applied after the padding, a tap anywhere in
            // the padded row calls rec.
            Row(
                Modifier.padding(horizontal = 18.dp, vertical = 10.dp).clickableX { rec() },
                Arrangement.Start, Alignment.CenterVertically
            ) {
                Text(text = "文字识别")
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painterResource(R.drawable.share_font),
                    modifier  = Modifier
                        .size(28.dp),
                    contentDescription = null
                )
            }

            // Dividers sit only between rows, so the four rows get three lines.
            NormalLine()
            Row(
                Modifier.padding(horizontal = 18.dp, vertical = 10.dp).clickableX { shareDWG() },
                Arrangement.Start, Alignment.CenterVertically
            ) {
                Text(text = "导出DWG")
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painterResource(R.drawable.share_dwg),
                    modifier  = Modifier
                        .size(28.dp),
                    contentDescription = null
                )
            }

            NormalLine()
            Row(
                Modifier.padding(horizontal = 18.dp, vertical = 10.dp).clickableX { shareSVG() },
                Arrangement.Start, Alignment.CenterVertically
            ) {
                Text(text = "导出SVG")
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painterResource(R.drawable.share_svg),
                    modifier  = Modifier
                        .size(28.dp),
                    contentDescription = null
                )
            }

            NormalLine()
            Row(
                Modifier.padding(horizontal = 18.dp, vertical = 10.dp).clickableX { sharePng() },
                Arrangement.Start, Alignment.CenterVertically
            ) {
                Text(text = "导出图片")
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painterResource(R.drawable.share_png),
                    modifier  = Modifier
                        .size(28.dp),
                    contentDescription = null
                )
            }
        }
        // This gives bottom spacing below the card, matching the 16dp gap at the top of the sheet.
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
@Preview
fun ShareSheetPreview() {
}
