/*
 * Builds a share sheet for the playback screen: a header row with a close icon, then a rounded
 * card of three tappable rows. The rows call recognition, SVG sharing and PNG sharing on the given
 * PlayViewModel. The sheet keeps no state of its own, so what each action produces, and whether
 * the sheet hides afterward, is left to the view model and to the caller's close callback.
 */
package com.smart.smartpen.ui.draw.components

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle

import com.smart.base.components.NormalLine
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.draw.DrawViewModel
import com.smart.smartpen.ui.draw.play.PlayViewModel

/**
 * The close callback defaults to a no-op, so the header icon does nothing unless the caller passes
 * a callback. The action rows never call close, so the sheet stays open after an action unless the
 * view model or caller dismisses it.
 */
@Composable
fun ShareSheet(viewModel: PlayViewModel, close: () -> Unit = {}) {
    Column(
        modifier = Modifier.background(SmartPenTheme.colors.page),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier.padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // FillHeight scales the title image to the fixed 36 dp height, so its width follows
            // the drawable's aspect ratio.
            Image(
                painter = painterResource(id = R.drawable.share_title),
                contentDescription = null,
                modifier = Modifier
                    .height(36.dp),
                contentScale = ContentScale.FillHeight
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Weight 1f gives this text column all the width left after the image, the 10 dp
            // spacer and the 28 dp close icon, which pushes the icon to the row's end.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both lines show the same fixed literal rather than a string resource. The second
                // line differs only in its description colour.
                Text(text = "笔记本")
                Text(text = "笔记本", color = SmartPenTheme.colors.fontDesc)
            }
            // This icon uses the standard clickable, while the rows below use clickableX.
            Image(
                painter = painterResource(id = R.drawable.actionsheet_close),
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp)
                    .clickable { close() })
        }
        Spacer(modifier = Modifier.height(16.dp))
        NormalLine()
        Spacer(modifier = Modifier.height(16.dp))
        // Clip comes before border and background, so the card's background and the row content
        // are cut to the 12 dp rounded corners. The 1 dp border is drawn on that same shape.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, SmartPenTheme.colors.divider, RoundedCornerShape(12.dp))
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // clickableX comes after padding in the chain, so it is applied to the content area
            // inside the 18 dp horizontal and 10 dp vertical padding.
            Row(
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp).clickableX { viewModel.rec() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.menu_recogn))
                // This weighted spacer takes the free width, pinning the 28 dp icon to the right
                // edge of the card whatever the label length.
                Spacer(Modifier.weight(1f))
                Image(painter = painterResource(id = R.drawable.share_font), contentDescription = null, modifier = Modifier.size(28.dp))
            }
            // Dividers go only between rows, so three rows get two dividers and none at the card's
            // edges.
            NormalLine()
            Row(
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp).clickableX { viewModel.shareSVG() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.menu_svg))
                Spacer(Modifier.weight(1f))
                Image(painter = painterResource(id = R.drawable.share_svg), contentDescription = null, modifier = Modifier.size(28.dp))
            }
            NormalLine()
            Row(
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp).clickableX { viewModel.sharePng() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = stringResource(R.string.menu_png))
                Spacer(Modifier.weight(1f))
                Image(painter = painterResource(id = R.drawable.share_png), contentDescription = null, modifier = Modifier.size(28.dp))
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * The preview builds a PlayViewModel around a DrawViewModel with an empty SavedStateHandle, and
 * passes a close callback that does nothing.
 */
@Composable
@Preview
fun ShareSheetPreview() {
    ShareSheet(PlayViewModel(DrawViewModel(SavedStateHandle())), close = {})
}
