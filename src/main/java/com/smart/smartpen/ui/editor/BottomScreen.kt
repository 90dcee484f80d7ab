/*
 * Renders the area below the rich editor from RichEditorViewModel state: an optional picture card,
 * then one AudioFile entry per audio, then a rename dialog. The pic, showUpdateNameDialog and
 * inputAudioName flows are collected with lifecycle awareness, so the UI redraws when the view
 * model emits. Every user action goes to a view model method. The composable itself keeps only
 * local expanded flags.
 */
package com.smart.smartpen.ui.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.components.CustomDialog
import com.smart.base.components.NormalLine
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.ui.richeditor.AudioContentFiled
import com.smart.smartpen.ui.richeditor.RichEditorViewModel
import com.smart.smartpen.ui.tab.components.AudioFile

@Composable
fun BottomScreen(viewModel: RichEditorViewModel) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding is applied, then the shape is clipped, then the background is drawn. That order
        // makes the fill follow the rounded bottom corners inside the 12dp inset, with the second
        // padding spacing the content.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(bottomEnd = 8.dp, bottomStart = 8.dp))
                .background(SmartPenTheme.colors.onPage)
                .padding(horizontal = 24.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            val pic = viewModel.pic.collectAsStateWithLifecycle()
            // When pic is empty, the picture and its extra 12dp spacer are skipped, leaving just
            // the 8dp and 12dp spacers in the card.
            if (pic.value.isNotEmpty()) {
                Spacer(modifier = Modifier.height(12.dp))
                var expanded by remember { mutableStateOf(false) }
                Box(
                    contentAlignment = Alignment.TopStart
                ) {
                    // FillWidth scales the image to the column width and lets its height follow
                    // the image's aspect ratio.
                    GlideImage(
                        model = pic.value,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, color = SmartPenTheme.colors.divider)
                            .clickableX { expanded = !expanded },
                        contentScale = ContentScale.FillWidth
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
        }
        for (audio in viewModel.audios) {
            Spacer(modifier = Modifier.height(12.dp))
            // Each audio entry has its own expanded flag for its menu. The flag toggles on the
            // menu callback and resets to false on dismiss.
            var expanded by remember { mutableStateOf(false) }
            // The first callback plays the audio when its status is 0 and stops it when its status
            // is 1. Any other status ignores the click.
            AudioFile(
                audio,
                { if (audio.status == 0) viewModel.playAudio(audio) else if (audio.status == 1) viewModel.stopAudio(audio) },
                { expanded = !expanded },
                { viewModel.editAudioName(audio) },
                expanded,
                onDismissRequest = { expanded = false },
                menuItemClick = {
                    when (it) {
                        // Menu index 0 downloads the audio, 1 deletes it and 2 calls recAudio. Any
                        // other index does nothing.
                        0 -> viewModel.downloadAudio(audio)
                        1 -> viewModel.deleteAudio(audio)
                        2->viewModel.recAudio(audio)
                    }
                }
            ) {
                // The content field and its divider appear only for audios with non-empty content.
                // Text edits go to updateAudioContent, and the second callback goes to
                // updateAudioEditor.
                if (audio.content.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(1.dp))
                    AudioContentFiled(audio.content, { viewModel.updateAudioContent(audio, it) }, { viewModel.updateAudioEditor(audio, it) })
                    Spacer(modifier = Modifier.height(12.dp))
                    NormalLine()
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
        }
    }
    val showUpdateNameDialog = viewModel.showUpdateNameDialog.collectAsStateWithLifecycle()
    val inputAudioName = viewModel.inputAudioName.collectAsStateWithLifecycle()
    // This composable never closes the dialog itself. Confirm calls updateName and dismiss calls
    // hideUpdateNameDialog, so the dialog stays visible until showUpdateNameDialog emits false.
    // Typed text goes through updateAudioName and comes back as inputAudioName.
    if (showUpdateNameDialog.value)
        CustomDialog(
            title = "请输入录音文件名称",
            value = inputAudioName.value,
            onValueChange = { viewModel.updateAudioName(it) },
            confirmText = "确定",
            dismissText = "取消",
            dismiss = { viewModel.hideUpdateNameDialog() },
            confirm = { viewModel.updateName() }
        )
}
