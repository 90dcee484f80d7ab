/*
 * Builds the voice-drawing screen as a full-height column, drawn wholly from an AiAudioViewModel.
 * It has a header row with a back button, a heading and a text area that show either example
 * wording or the recognised content, and a bottom area. The view model's submit flag picks what
 * the bottom area shows. When the flag is false it shows the title, the description and an
 * animated mic whose ready, progress and finish callbacks feed back into the view model. When it
 * is true it shows retry and send buttons, which call reset() and submit().
 */
package com.smart.smartpen.ui.ai.audio

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIos
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.components.AnimateImage
import com.smart.base.components.TopAppBarIconButton
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.smartpen.R

/**
 * Builds the view model with its no-argument constructor, so the preview shows whatever initial
 * state that gives.
 */
@Preview
@Composable
fun AiAudioScreenPreview() {
    AiAudioScreen(AiAudioViewModel())
}

/**
 * Holds no state of its own. Every visible choice is read from the view model on each composition,
 * so the screen only redraws on changes the view model exposes as Compose state.
 */
@Composable
fun AiAudioScreen(viewModel: AiAudioViewModel) {
    Column(Modifier
        .fillMaxSize()
        .background(Brush.verticalGradient(0f to Color(0xFF05289C), 0.3f to Color(0xFF010A29), 1f to Color(0xFF010A29)))
        .systemBarsPadding(),
        horizontalAlignment = CenterHorizontally) {
        // The back button finishes the hosting BaseActivity rather than popping a destination;
        // when not hosted in one (e.g. a preview), it does nothing.
        val activity = LocalContext.current as? BaseActivity
        // The header has a fixed 50dp height. The content column below takes all the remaining
        // height.
        Row(Modifier.fillMaxWidth().height(50.dp), verticalAlignment = Alignment.CenterVertically) {
            TopAppBarIconButton(Icons.Rounded.ArrowBackIos,onClick = {
                activity?.finish()
            })
            Spacer(modifier = Modifier.width(4.dp))
            Text(text = "语音绘画", color = SmartPenTheme.colors.onPrimary, fontSize = 16.sp)
        }
        Column(Modifier.fillMaxWidth().weight(1f).padding(horizontal = 12.dp), horizontalAlignment = CenterHorizontally) {
            Spacer(Modifier.height(60.dp))
            // The heading depends only on whether content is empty. An empty string gives the
            // request prompt, and any non-empty string gives the lead-in heading for the
            // transcript.
            val text = if (viewModel.content.isEmpty()) {
                "请说出你要绘画的内容"
            } else {
                "你讲述的内容如下："
            }
            Text(text = text, color = SmartPenTheme.colors.onPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            // This inner weight(1f) lets the transcript area fill the free space, which pushes the
            // buttons or the mic to the bottom of the screen.
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start){
                // Uses the same emptiness test as the heading, so the example sentence and the
                // prompt always appear together.
                val des = if (viewModel.content.isEmpty()){
                    "如：一个漂亮的中国女孩在海边的夕阳下奔跑。"
                } else {
                    viewModel.content
                }
                Text(text = des, color = Color(0xFF29CDFF), fontSize = 16.sp)
                Spacer(Modifier.height(12.dp))
            }
            // The submit property read here is a field, separate from the submit() function called
            // by the send button below.
            if(viewModel.submit) {
                Row(
                    Modifier.padding(bottom = 60.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Equal weighted spacers on both ends centre the two 80dp buttons, which sit
                    // 60dp apart.
                    Spacer(Modifier.weight(1f))
                    Column(
                        horizontalAlignment = CenterHorizontally,
                    ){
                        // Retry hands control back to the view model through reset(). The image
                        // has no content description.
                        Image(painterResource(R.drawable.ai_repeat), null,
                            Modifier
                                .size(80.dp)
                                .clickableX(onClick = {
                                    viewModel.reset()
                                }),
                        )
                        Spacer(Modifier.height(12.dp))
                        Text(text = "重新", color = SmartPenTheme.colors.onPrimary, fontSize = 16.sp)
                    }

                    Spacer(Modifier.width(60.dp))

                    Column(
                        horizontalAlignment = CenterHorizontally,
                    ){
                        // Calls the view model's submit() function, not the flag of the same name.
                        Image(painterResource(R.drawable.ai_send), null,
                            Modifier
                                .size(80.dp)
                                .clickableX(onClick = {
                                    viewModel.submit()
                                }),
                        )
                        Spacer(Modifier.height(12.dp))
                        Text(text = "提交", color = SmartPenTheme.colors.onPrimary, fontSize = 16.sp)
                    }

                    Spacer(Modifier.weight(1f))
                }
            } else {
                Column(
                    horizontalAlignment = CenterHorizontally,
                ) {
                    Text(text =viewModel.title, color = Color.White, fontSize = 16.sp)
                    // A padded Spacer has no content, so padding of 4dp on every side gives an 8dp
                    // gap.
                    Spacer(modifier = Modifier.padding(4.dp))
                    Text(text = viewModel.desc, color = Color.White, fontSize = 16.sp)

                    Spacer(modifier = Modifier.height(40.dp))

                    // The named onReady and start arguments are followed by a positional drawable.
                    // Kotlin only allows this when those named arguments are in their own
                    // positions, so the drawable is AnimateImage's third parameter.
                    AnimateImage(onReady = {
                        viewModel.ready()
                    }, start = viewModel.start, R.drawable.ai_mic, onProgress = {
                        viewModel.onProgress(it)
                    }, onFinish = {
                        viewModel.audioFinish()
                    })
                }
                // Matches the 60dp bottom padding of the review row, so the bottom margin stays
                // the same in both states.
                Spacer(Modifier.height(60.dp))
            }
        }
    }
}
