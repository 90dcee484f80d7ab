/*
 * Builds a note-editing screen in Compose that reads its displayed values from RichEditorViewModel
 * and sends each edit, button press and menu choice back to the view model as a method call. A
 * scrollable area holds the title field, the timestamp, the rich text editor, an optional picture
 * and one AudioFile card per audio. That area sits above a style toolbar, and a recognition
 * animation is overlaid while showRecLoading is true. RichTextEditor and RichTextStyleRow share
 * one rich text state: both read richText and write through updateRichTextValue, so a toolbar
 * change reaches the editor on the next recomposition. EditeFiled and AudioContentFiled wrap a
 * field and overlay placeholder text while the value is empty.
 */
package com.smart.smartpen.ui.richeditor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.bumptech.glide.integration.compose.GlideImage
import com.chinalwb.are.AREditText
import com.smart.base.components.NormalLine
import com.smart.base.components.Scaffold
import com.smart.base.components.TopAppBarTextButton
import com.smart.base.components.clickableX
import com.smart.base.components.editor.Editor
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.ui.richeditor.components.RecAnimation
import com.smart.smartpen.ui.richeditor.components.RichTextEditor
import com.smart.smartpen.ui.richeditor.components.RichTextStyleRow
import com.smart.smartpen.ui.tab.components.AudioFile

@Composable
fun RichEditorScreen(viewModel: RichEditorViewModel) {
    // Title is collected once, outside the Scaffold, because the same value feeds the top bar and
    // the editable field below, so typing in the field also changes the bar title.
    val title by viewModel.title.collectAsStateWithLifecycle()
    // Back does not leave the screen directly; it only calls showDialog, while the save action
    // calls save.
    Scaffold(
        title = title,
        back = {
            viewModel.showDialog()
        },
        actions = {
            TopAppBarTextButton(text = "保存") {
                viewModel.save()
            }
        }
    ) {
        val richText by viewModel.richTextValue.collectAsStateWithLifecycle()
        // The Box stacks its children, so RecAnimation, composed after the Column, draws on top of
        // the whole editor while recognition is loading.
        Box {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // weight(1f) gives the scrolling column all height left after the toolbar, so
                // RichTextStyleRow stays pinned at the bottom instead of scrolling away with the
                // content.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(SmartPenTheme.colors.onPage)
                            .padding(horizontal = 18.dp, vertical = 8.dp)
                    ) {
                        EditeFiled(value = title, onValueChange = {
                            viewModel.updateTitle(it)
                        })
                        NormalLine()
                        Spacer(modifier = Modifier.height(12.dp))
                        val time by viewModel.time.collectAsStateWithLifecycle()
                        Text(
                            text = time,
                            color = SmartPenTheme.colors.fontDesc,
                            fontSize = 12.sp
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // textAlign comes from the richText state rather than a constant, so an
                        // alignment picked in the toolbar applies to the editor's whole text
                        // style.
                        RichTextEditor(
                            state = richText,
                            onValueChange = {
                                viewModel.updateRichTextValue(it)
                            }, modifier = Modifier.fillMaxWidth(), textStyle = TextStyle.Default.copy(
                                color = SmartPenTheme.colors.fontMain,
                                fontSize = 14.sp,
                                fontFamily = FontFamily.Monospace,
                                textAlign = richText.textAlign,
                                lineHeight = 24.sp
                            )
                        )
                        Spacer(modifier = Modifier.height(50.dp))
                        val pic by viewModel.pic.collectAsStateWithLifecycle()
                        // When pic is empty, no spacer or image is composed at all, so the card
                        // ends after the 50dp spacer.
                        if (pic.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(12.dp))
                            var openCom by remember {
                                mutableStateOf(false)
                            }
                            Box {
                                GlideImage(
                                    model = pic,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 12.dp)
                                        .clickableX {
                                            openCom = openCom.not()
                                        },
                                    contentScale = ContentScale.FillWidth
                                )
                            }
                        }
                    }
                    // Each remembered openCom flag belongs to its position in this loop, not to a
                    // particular audio, because no key() wraps the items; adding, removing or
                    // reordering audios changes which card a flag follows.
                    viewModel.audios.forEach { audio ->
                        Spacer(modifier = Modifier.height(12.dp))
                        var openCom by remember {
                            mutableStateOf(false)
                        }
                        AudioFile(
                            audio = audio,
                            onClick = {
                                // status 0: idle, 1: playing
                                when (audio.status) {
                                    // Only statuses 0 and 1 react to a click; any other status
                                    // value makes the card's click do nothing.
                                    0 -> viewModel.playAudio(audio)
                                    1 -> viewModel.stopAudio(audio)
                                }
                            },
                            moreClick = {
                                openCom = openCom.not()
                            },
                            expanded = openCom,
                            onDismissRequest = {
                                openCom = false
                            },
                            menuItemClick = {
                                when (it) {
                                    // menuItemClick codes: 0 downloads, 1 deletes and 2 starts recognition
                                    // for this audio; any other value does nothing.
                                    0 -> {
                                        viewModel.downloadAudio(audio)
                                    }

                                    1 -> {
                                        viewModel.deleteAudio(audio)
                                    }

                                    2 -> {
                                        viewModel.recAudio(audio)
                                    }
                                }
                            }
                        ) {
                            // The divider block is added below an audio card only when that audio
                            // has non-empty content; with empty content the trailing slot composes
                            // nothing.
                            if (audio.content.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(1.dp))
                                Spacer(modifier = Modifier.height(12.dp))
                                NormalLine()
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        }
                    }
                }
                RichTextStyleRow(
                    state = richText,
                    onValueChange = {
                        viewModel.updateRichTextValue(it)
                    }
                )
            }
            val showRecLoading by viewModel.showRecLoading.collectAsStateWithLifecycle()
            if (showRecLoading) {
                RecAnimation()
            }
        }
    }
}

@Composable
fun EditeFiled(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "请输入标题",
) {
    Box {
        val style = TextStyle.Default.copy(
            color = SmartPenTheme.colors.fontTitle,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // The field forwards every change straight to the caller and keeps no local text, so what
        // it shows is always the value passed in.
        BasicTextField(
            value = value,
            onValueChange = {
                onValueChange(it)
            }, modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            textStyle = style
        )
        // The placeholder is composed after the text field, so it draws on top of it; it uses the
        // same 10dp vertical padding and font size so it lines up with where typed text appears,
        // and it disappears as soon as value has one character.
        if (value.isEmpty()) {
            Text(
                text = placeholder,
                modifier = Modifier.padding(vertical = 10.dp),
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
fun AudioContentFiled(
    value: String,
    onValueChange: (String) -> Unit = {},
    onEditorListener: (AREditText) -> Unit = {},
    placeholder: String = "",
) {
    Box {
        // Editor gets the current value and hands its AREditText to onEditorListener, so a caller
        // works with the underlying edit text through that callback.
        Editor(
            modifier = Modifier.fillMaxWidth(),
            value = value,
            onEditorListener = onEditorListener
        )
        // As in EditeFiled, the placeholder overlays the editor only while value is empty; with
        // the default empty placeholder nothing visible is drawn.
        if (value.isEmpty()) {
            Text(
                text = placeholder,
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 14.sp
            )
        }
    }
}

@Composable
fun RichEditorScreenPreview() {
    // The view model is built with an empty SavedStateHandle, so any key it reads from that handle
    // is absent here.
    RichEditorScreen(viewModel = RichEditorViewModel(SavedStateHandle()))
}
