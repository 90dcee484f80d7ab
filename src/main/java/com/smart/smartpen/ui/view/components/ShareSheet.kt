/*
 * Builds a share panel in Compose: a header with a title image, two text lines and a close icon,
 * then a rounded card of three tappable rows that call rec, shareSVG and sharePng on the
 * DrawViewModel. The sheet holds no state of its own. Closing runs only through the close lambda,
 * which does nothing by default, and no row calls it, so any dismissal after an action is up to
 * the caller or the view model.
 */
package com.smart.smartpen.ui.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import com.smart.smartpen.ui.view.DrawViewModel

/**
 * The view model is used only inside row click handlers, so composing the sheet triggers no work
 * until a row is tapped.
 */
@Composable
fun ShareSheet(viewModel: DrawViewModel,close: () -> Unit = {}) {

    Column(modifier = Modifier
        .background(color = SmartPenTheme.colors.page), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

        Spacer(modifier = Modifier.height(16.dp))
        
        Row(modifier = Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Image(painter = painterResource(R.drawable.share_title), contentDescription = null, modifier = Modifier.height(36.dp), contentScale = ContentScale.FillHeight)
            Spacer(modifier = Modifier.width(10.dp))
            // weight(1f) gives this column all leftover width, which pushes the close icon to the
            // row's right edge.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("笔记本")
                // Both lines show the same fixed text and differ only in color.
                Text("笔记本", color = SmartPenTheme.colors.fontDesc)
            }
            // Only this icon calls close, through the standard clickable rather than clickableX.
            Image(painter = painterResource(R.drawable.actionsheet_close), contentDescription = null, modifier = Modifier
                .size(28.dp)
                .clickable { close() })
        }


        Spacer(modifier = Modifier.height(16.dp))
        // Spacers of 16dp on both sides of the divider separate the header from the action card.
        NormalLine()
        Spacer(modifier = Modifier.height(16.dp))

        // Padding comes first so the card sits 12dp in from the sheet edges. Clip and border use
        // the same 12dp shape, so the background fill and the outline share rounded corners.
        Column(modifier = Modifier
            .padding(horizontal = 12.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, SmartPenTheme.colors.divider, RoundedCornerShape(12.dp))
            .background(color = SmartPenTheme.colors.onPage), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // clickableX comes after the padding in the chain, so the tappable area is the inner
            // region and excludes the 18dp and 10dp padding.
            Row(modifier = Modifier
                .padding(horizontal = 18.dp, vertical = 10.dp)
                .clickableX { viewModel.rec() }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text("文字识别")
                // The weighted spacer pushes each row's icon to the right, so icons line up down
                // the card.
                Spacer(modifier = Modifier.weight(1f))
                Image(painter = painterResource(R.drawable.share_font), contentDescription = null, modifier = Modifier.size(28.dp))
            }

            // Each divider between rows spans the card's full inner width, since the rows carry
            // their own padding.
            NormalLine()

            Row(modifier = Modifier
                .padding(horizontal = 18.dp, vertical = 10.dp)
                .clickableX { viewModel.shareSVG() }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text("导出SVG")
                Spacer(modifier = Modifier.weight(1f))
                Image(painter = painterResource(R.drawable.share_svg), contentDescription = null, modifier = Modifier.size(28.dp))
            }

            NormalLine()

            Row(modifier = Modifier
                .padding(horizontal = 18.dp, vertical = 10.dp)
                .clickableX { viewModel.sharePng() }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text("导出图片")
                Spacer(modifier = Modifier.weight(1f))
                Image(painter = painterResource(R.drawable.share_png), contentDescription = null, modifier = Modifier.size(28.dp))
            }

        }

        // This spacer ends the sheet with 16dp of space below the card.
        Spacer(modifier = Modifier.height(16.dp))

    }

}

@Preview
@Composable
fun ShareSheetPreview() {

}
