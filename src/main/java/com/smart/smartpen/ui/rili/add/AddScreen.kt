/*
 * Builds the Compose form for adding, editing or viewing a task or reminder: title and location,
 * date, time, reminder and repeat, a free-text remark, an optional voice recording and a picture
 * grid. RiliAddScreen gets an AddViewModel bound to the parent RiliViewModel and passes it to each
 * section composable. Each section reads the model's fields, writes text edits straight back and
 * calls the model's pick, record, play and delete methods. The detail flag makes the text fields
 * read-only and hides the submit button and the audio delete and add-recording controls, while
 * edit only changes the submit button's label. Recording runs in an overlay above the form while
 * showRec is set.
 */
package com.smart.smartpen.ui.rili.add

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.smart.base.components.NormalLine
import com.smart.base.components.Record
import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.base.utils.timeFormat
import com.smart.smartpen.R
import com.smart.smartpen.ui.rili.RiliViewModel
import com.smart.smartpen.ui.tab.components.PageButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * The default model comes from viewModel() with an inline factory. That factory runs only when the
 * ViewModelStore holds no AddViewModel yet. Later recompositions reuse the stored instance,
 * together with the riliViewModel it captured on creation.
 */
@Composable
fun RiliAddScreen(
    riliViewModel: RiliViewModel,
    model: AddViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        // modelClass is never checked, and the cast is unchecked, so it is erased at runtime. This
        // factory therefore fits only requests for AddViewModel, which is the only type the
        // default argument asks for.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AddViewModel(riliViewModel) as T
        }
    }),
) {
    // Back goes through the parent view model and never calls add, so leaving this way submits
    // nothing typed on the form.
    Scaffold(
        title = "添加任务/提醒",
        back = {
            riliViewModel.navigateBack()
        }
    ) {
        // The Box stacks its children, so the record overlay, composed after the Column, draws on
        // top of the whole form.
        Box(Modifier.fillMaxSize()) {
            Column {
                Spacer(Modifier.height(10.dp))
                TodoHeader(model)
                Spacer(Modifier.height(10.dp))
                TodoTime(model)
                Spacer(Modifier.height(10.dp))
                TodoRemark(model)

                // The weighted spacer takes whatever height the fixed sections leave, which pushes
                // the button to the bottom of the screen.
                Spacer(Modifier.weight(1f))

                // In detail mode the screen is view-only, so no submit action is offered.
                if (!model.detail) {
                    Box(
                        modifier = Modifier.padding(10.dp),
                    ) {
                        // Adding and saving both go through add(); only the label depends on edit.
                        PageButton(
                            text = if (model.edit) "保存" else "添加任务",
                            onClick = {
                                model.add()
                            },
                        )
                    }
                }
            }
            if (model.showRec) {
                // Arguments are passed by position: the start callback, the model's current
                // startRec state, then the stop callback.
                Record(
                    {
                        model.startRecord()
                    },
                    model.startRec,
                    {
                        model.stopRecord()
                    },
                )
            }

        }
    }
}

/**
 * Shows title and location as two rows on one rounded card. Each keystroke is written straight
 * into the model's field, which feeds back into the text field on the next recomposition.
 */
@Composable
fun TodoHeader(viewModel: AddViewModel) {
    Column(
        modifier = Modifier
            .padding(horizontal = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(SmartPenTheme.colors.onPage)
    ) {
        Row(
            modifier = Modifier.height(48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "标题",
                modifier = Modifier.padding(10.dp),
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
            ) {
                BasicTextField(
                    viewModel.title,
                    {
                        viewModel.title = it
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    readOnly = viewModel.detail,
                    textStyle = TextStyle.Default.copy(
                        color = SmartPenTheme.colors.fontDesc,
                        fontSize = 12.sp
                    ),
                )
                // The placeholder sits in the same Box, layered over the empty field, and
                // disappears as soon as the value has one character.
                if (viewModel.title.isEmpty()) {
                    Text(
                        "输入标题",
                        color = SmartPenTheme.colors.fontSlight,
                        fontSize = 12.sp
                    )
                }
            }

        }
        // The divider is inset 10 dp from the start so it lines up with the row labels.
        Box(modifier = Modifier.padding(start = 10.dp)) {
            NormalLine()
        }
        Row(
            modifier = Modifier.height(48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "位置",
                modifier = Modifier.padding(10.dp),
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
            ) {
                BasicTextField(
                    viewModel.location,
                    {
                        viewModel.location = it
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    readOnly = viewModel.detail,
                    textStyle = TextStyle.Default.copy(
                        color = SmartPenTheme.colors.fontDesc,
                        fontSize = 12.sp
                    ),
                )
                if (viewModel.location.isEmpty()) {
                    Text(
                        "添加位置",
                        color = SmartPenTheme.colors.fontSlight,
                        fontSize = 12.sp
                    )
                }
            }

        }
    }

}

/**
 * Shows date, time, reminder and repeat as one card. All four values are strings held by the
 * model, and choosing a value is left to the model's pick methods.
 */
@Composable
fun TodoTime(viewModel: AddViewModel) {
    Column(
        modifier = Modifier
            .padding(horizontal = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(SmartPenTheme.colors.onPage)
    ) {

        Row(
            modifier = Modifier.height(48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "日期",
                modifier = Modifier.padding(10.dp),
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )
            Image(
                painter = painterResource(id = R.drawable.rili_status_undo),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            // For the date, only the value area on the right reacts to taps. For the time row
            // below, the whole row is clickable.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
                    .clickableX {
                        viewModel.pickDate()
                    }
            ) {
                Text(
                    viewModel.date,
                    modifier = Modifier,
                    color = SmartPenTheme.colors.fontSlight,
                    fontSize = 12.sp
                )
                // An empty date makes the Text above render nothing, so this placeholder is the
                // only visible text in the box.
                if (viewModel.date.isEmpty()) {
                    Text(
                        "选择日期",
                        color = SmartPenTheme.colors.fontSlight,
                        fontSize = 12.sp
                    )
                }
            }

        }
        Box(modifier = Modifier.padding(start = 10.dp)) {
            NormalLine()
        }
        Row(
            modifier = Modifier
                .height(48.dp)
                .clickableX {
                    viewModel.pickTime()
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "时间",
                modifier = Modifier.padding(10.dp),
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )
            Image(
                painter = painterResource(id = R.drawable.rili_status_undo),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
            ) {
                Text(
                    viewModel.time,
                    modifier = Modifier,
                    color = SmartPenTheme.colors.fontSlight,
                    fontSize = 12.sp
                )
                if (viewModel.time.isEmpty()) {
                    Text(
                        "选择时间",
                        color = SmartPenTheme.colors.fontSlight,
                        fontSize = 12.sp
                    )
                }
            }
        }

        Box(modifier = Modifier.padding(start = 10.dp)) {
            NormalLine()
        }
        // Reminder and repeat each get weight 1f, so they split the row's width evenly around the
        // 20 dp gap.
        Row(
            modifier = Modifier
                .height(48.dp)
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clickableX {
                        viewModel.pickRemind()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                   "提醒",
                    color = SmartPenTheme.colors.fontMain,
                    fontSize = 14.sp
                )
                Spacer(Modifier.width(10.dp))
                // The weighted value text fills the space between the label and the icon and is
                // centred within it.
                Text(
                    viewModel.remind,
                    modifier = Modifier.weight(1f),
                    color = SmartPenTheme.colors.fontSlight,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
                Image(
                    painter = painterResource(id = R.drawable.remind_selected),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }
            Spacer(Modifier.width(20.dp))
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clickableX {
                        viewModel.pickRepeat()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "重复",
                    color = SmartPenTheme.colors.fontMain,
                    fontSize = 14.sp
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    viewModel.repeat,
                    modifier = Modifier.weight(1f),
                    color = SmartPenTheme.colors.fontSlight,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
                Image(
                    painter = painterResource(id = R.drawable.remind_selected),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }

        }
    }
}

/**
 * Shows the remark card, which holds a free-text note, a playable voice bubble or an add-recording
 * link, and a four-column picture grid that ends with an add cell.
 */
@Composable
fun TodoRemark(viewModel: AddViewModel) {
    Column(
        modifier = Modifier
            .padding(horizontal = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(SmartPenTheme.colors.onPage)
    ) {
        Text(
            "备注",
            modifier = Modifier.padding(10.dp),
            color = SmartPenTheme.colors.fontMain,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        NormalLine()
        Box(modifier = Modifier.padding(10.dp).fillMaxWidth()) {
            BasicTextField(
                viewModel.remark,
                {
                    viewModel.remark = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(60.dp),
                readOnly = viewModel.detail,
                textStyle = TextStyle.Default.copy(
                    color = SmartPenTheme.colors.fontDesc,
                    fontSize = 12.sp
                ),
            )
            if (viewModel.remark.isEmpty()) {
                Text(
                    "添加备注",
                    color = SmartPenTheme.colors.fontSlight,
                    fontSize = 12.sp
                )
            }
        }

        if (viewModel.url.isNotEmpty()) {
            // The voice bubble grows with the recording length; 15 s doubles the base width.
            val startWidth = 100.dp
            // The width grows linearly with duration and has no upper limit. For example, 7.5 s
            // gives 100 + 100 × 0.5 = 150 dp, and 45 s gives 400 dp.
            val width = startWidth + (startWidth) * (viewModel.duration / (15 * 1000F))
            Box(Modifier.padding(start = 10.dp)) {

                // Arrangement.End packs the duration label and icon against the right edge of the
                // bubble.
                Row(
                    modifier = Modifier
                        .width(width)
                        .height(36.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(SmartPenTheme.colors.primary)
                        .clickableX {
                            viewModel.togglePlay()
                        },
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The duration is formatted with the "ss" pattern, and a double-quote mark is
                    // appended as the seconds sign.
                    Text(
                        viewModel.duration.timeFormat("ss") + "\"",
                        color = Color.White,
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.width(6.dp))
                    // PlayAnimation is composed only while playing. When isPlaying turns false it
                    // leaves composition, its effect is cancelled and its frame index is dropped,
                    // so the next playback starts from the first frame.
                    if (viewModel.isPlaying) {
                        PlayAnimation()
                    } else {
                        Image(
                            painter = painterResource(id = R.drawable.audio03),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp)
                        )
                    }
                    Spacer(Modifier.width(6.dp))
                }
                if (!viewModel.detail) {
                    // The offset moves the icon 10 dp right and 10 dp up from the top-end corner,
                    // so it overlaps the bubble's corner.
                    Image(
                        painter = painterResource(id = R.drawable.close_red),
                        contentDescription = null,
                        modifier = Modifier
                            .size(18.dp)
                            .align(Alignment.TopEnd)
                            .offset(10.dp, -10.dp)
                            .clickableX {
                                viewModel.deleteAudio()
                            }
                    )
                }
            }
        }
        // The add-recording link appears only when there is no recording, so the form shows at
        // most one recording at a time.
        if (viewModel.url.isEmpty() && !viewModel.detail) {
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .clickableX {
                        viewModel.showRecWithPermission()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.rili_status_undo),
                    contentDescription = null,
                    modifier = Modifier.size(15.dp)
                )
                Text(
                    "添加录音",
                    modifier = Modifier.padding(start = 6.dp),
                    color = SmartPenTheme.colors.fontSlight,
                    fontSize = 12.sp
                )
            }
        }

        // Four fixed columns with 4 dp gaps. For example, 5 pictures plus the trailing cell make 6
        // cells, laid out as one row of 4 and a second row of 2.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Each cell gets its index and the whole list rather than a single item.
            items(viewModel.pics.size) { index ->
                TodoRemarkGridItem(index, viewModel.pics)
            }
            // The trailing cell is appended after the pictures whether or not the form is in
            // detail mode.
            item {
                TodoRemarkImageItem(viewModel)
            }
        }
    }
}


/**
 * Cycles through the playAnimation frames every 200 ms for as long as it stays in composition.
 */
@Composable
fun PlayAnimation() {
    val animationIndex = remember {
        mutableIntStateOf(0)
    }
    // Keying the effect on Unit starts the loop once per entry into composition. Cancellation on
    // exit interrupts the suspended delay, which ends the loop.
    LaunchedEffect(Unit) {
        if (!isActive) {
            return@LaunchedEffect
        }
        delay(200)
        while (true) {
            // The index wraps with the modulo of the list size. With three frames it runs 0 → 1 →
            // 2 → 0, and the list can gain frames without this line changing.
            animationIndex.intValue = (animationIndex.intValue + 1) % playAnimation.size
            if (!isActive) {
                break
            }
            delay(200)
        }
    }
    Image(
        painter = painterResource(id = playAnimation[animationIndex.intValue]),
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

/**
 * The list order is the frame order. The last frame is also the static icon shown when nothing is
 * playing.
 */
val playAnimation = listOf(
    R.drawable.audio01,
    R.drawable.audio02,
    R.drawable.audio03,
)

/**
 * Builds the screen with view models made from empty SavedStateHandles. Passing AddViewModel
 * directly skips the factory, and that AddViewModel wraps a separate RiliViewModel instance from
 * the one the screen uses for back navigation.
 */
@Composable
fun PreviewRiliAddScreen() {
    RiliAddScreen(
        RiliViewModel(SavedStateHandle()),
        AddViewModel(
            RiliViewModel(SavedStateHandle())
        )
    )
}
