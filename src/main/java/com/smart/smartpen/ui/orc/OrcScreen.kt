/*
 * Builds the recognition screen: a top bar with a back button and a mode title, a scrollable body
 * with the drawing canvas and a crop overlay, and action buttons under it. All state comes from
 * OrcViewModel. Its rili flag picks between two modes and both titles, heightDp sizes the canvas
 * and overlay, and the buttons call addCropArea, recSave and aiDraw. OrcContent sends its measured
 * width to the view model once when it enters composition. The overlay is drawn after DrawBox in
 * the same box, so it lies on top of the drawing.
 */
package com.smart.smartpen.ui.orc

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIos
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.smart.base.components.TopAppBarIconButton
import com.smart.base.components.clickableX
import com.smart.base.components.cropoverlay.CropView
import com.smart.base.theme.SmartPenTheme
import com.smart.ben.draw.DrawBox
import com.smart.smartpen.R

@Composable
fun OrcScreen(viewModel: OrcViewModel) {
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFF041B67))
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The back button finishes the hosting OrcActivity; when not hosted in one (e.g. a
        // preview), it does nothing.
        val activity = LocalContext.current as? OrcActivity
        // The rili flag decides the layout. True shows the first title and the RiliCropView
        // overlay and hides the add-crop and AI buttons. False shows the second title, the
        // CropView overlay and both extra buttons.
        val state by viewModel.rili.collectAsStateWithLifecycle()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TopAppBarIconButton(
                imageVector = Icons.Rounded.ArrowBackIos,
                onClick = { activity?.finish() }
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = if (state) "日历内容识别" else "笔记本内容识别",
                fontSize = 16.sp,
                color = SmartPenTheme.colors.onPrimary
            )
        }
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(32.dp))
            // The add-crop button only appears in the mode where OrcContent shows CropView, the
            // overlay driven by cropControl.
            if (!state) {
                Image(
                    painter = painterResource(id = R.drawable.orc_add_crop),
                    contentDescription = null,
                    modifier = Modifier
                        .height(34.dp)
                        .clickableX { viewModel.addCropArea() },
                    contentScale = ContentScale.FillHeight
                )
                Spacer(Modifier.height(32.dp))
            }
            OrcContent(viewModel)
            Spacer(Modifier.height(28.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // This spacer and the one after the buttons have equal weight, so any leftover row
                // width is split evenly on both sides.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.drawable.orc_rec_save),
                    contentDescription = null,
                    modifier = Modifier
                        .height(44.dp)
                        .clickableX { viewModel.recSave() },
                    contentScale = ContentScale.FillHeight
                )
                // This reads the same rili flow again and shadows the outer state with the same
                // value.
                val state by viewModel.rili.collectAsStateWithLifecycle()
                if (!state) {
                    Spacer(Modifier.width(12.dp))
                    Row(
                        modifier = Modifier
                            .height(42.dp)
                            .width(120.dp)
                            .clip(CircleShape)
                            .background(SmartPenTheme.colors.onPage),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ai_draw),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(Modifier.width(6.dp))
                        // Only the text is clickable, not the whole rounded pill around the icon
                        // and text.
                        Text(
                            text = "Ai 创作",
                            modifier = Modifier.clickableX {
                                viewModel.aiDraw()
                            },
                            color = SmartPenTheme.colors.secondPrimary,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Stacks the drawing canvas and the active crop overlay in one rounded box. Both use the height
 * from heightDp, so the crop frame covers exactly the canvas area.
 */
@Composable
fun OrcContent(viewModel: OrcViewModel) {
    // The padding comes before BoxWithConstraints, so maxWidth excludes it. On a 360dp-wide
    // screen, maxWidth is 360 − 2·12 = 336dp.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .clip(RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // Report the available width so the canvas can be sized to it
        LaunchedEffect(Unit) {
            // Keyed on Unit, this runs once when the box enters composition. A later change of
            // maxWidth without leaving composition is not sent again.
            viewModel.updateCanvasSize(maxWidth)
        }

        // Until the view model updates heightDp, the canvas and overlay use whatever initial value
        // the flow holds.
        val height by viewModel.heightDp.collectAsStateWithLifecycle()
        DrawBox(
            Modifier
                .fillMaxWidth()
                .height(height)
                .background(Color.White),
            controller = viewModel.drawControl
        )
        val state by viewModel.rili.collectAsStateWithLifecycle()
        // Only one overlay is composed at a time. Switching rili removes one overlay and composes
        // the other over the same canvas.
        if (state) {
            RiliCropView(
                Modifier.height(height),
                viewModel.riliCorpOverlayControl
            )
        } else {
            CropView(
                Modifier.height(height),
                viewModel.cropControl
            )
        }
    }
}

@Preview
@Composable
fun OrcScreenPreview() {
    // The preview builds the view model directly with an empty SavedStateHandle, so nothing is
    // restored from saved state.
    OrcScreen(viewModel = OrcViewModel(SavedStateHandle()))
}
