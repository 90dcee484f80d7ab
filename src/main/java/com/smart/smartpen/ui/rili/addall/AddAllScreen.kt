/*
 * Shows a confirmation screen where the user can correct calendar entries read by OCR before
 * saving them all. AddAllScreen gets an AddAllViewModel built around the passed RiliViewModel. It
 * then lays out a title bar, a rounded card holding a header and one OcrRiliItem row per reminder,
 * and a save button. Tapping a row's edit icon hands that row's index to model.edit, and the
 * two-field edit dialog appears whenever model.showEditDialog is true. The dialog reads and writes
 * model.value1 and model.value2 directly, while ListHeader and OcrRiliItem only render what they
 * are given.
 */
package com.smart.smartpen.ui.rili.addall

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIos
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.smart.base.components.NormalLine
import com.smart.base.components.Custom2Dialog
import com.smart.base.components.TopAppBarIconButton
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.orc.OcrCalendarResult
import com.smart.smartpen.ui.rili.RiliViewModel

@Composable
fun AddAllScreen(
    riliViewModel: RiliViewModel,
    model: AddAllViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AddAllViewModel(riliViewModel) as T
        }
    })
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF041B67))
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The back button closes the whole Activity rather than popping a destination; when not
        // hosted in one (e.g. a preview), it does nothing.
        val act = LocalContext.current as? Activity
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TopAppBarIconButton(Icons.Rounded.ArrowBackIos) {
                act?.finish()
            }
            Spacer(modifier = Modifier.width(4.dp))
            Text("日历内容确认", color = SmartPenTheme.colors.onPrimary, fontSize = 16.sp)
        }

        // The scroll state is remembered, so the list keeps its scroll position across
        // recompositions.
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            // One value sets both the card's corner radius and the gap after each reminder, so
            // even the last row is followed by 8dp before the rounded bottom edge.
            val rad = 8
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 0.dp)
                    .clip(shape = RoundedCornerShape(rad.dp))
                    .background(SmartPenTheme.colors.onPage),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ListHeader(model)
                // Only the index goes to model.edit, not the item, so the view model must find the
                // reminder by its position in reminders.
                model.reminders.forEachIndexed { ind, it ->
                    OcrRiliItem(it) {
                        model.edit(ind)
                    }
                    Spacer(modifier = Modifier.height(rad.dp))
                }
            }

            // The same 28dp gap sits above and below the save button, keeping it evenly spaced at
            // the end of the scrolled content.
            val gap = 28
            Spacer(modifier = Modifier.height(gap.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Equal-weight spacers on both sides share the leftover width, which centres the
                // save image in the row.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(R.drawable.calarder_rec_btn),
                    modifier = Modifier
                        .height(44.dp)
                        .clickableX {
                            // The image itself takes the tap through clickableX; no separate
                            // button wraps it.
                            model.save()
                        },
                    contentDescription = null,
                    contentScale = ContentScale.FillHeight
                )
                Spacer(modifier = Modifier.weight(1f))
            }
            Spacer(modifier = Modifier.height(gap.dp))
        }
    }

    // The dialog is composed only while showEditDialog is true. Dismiss clears the flag here,
    // while confirm only calls dialogSave, so whether confirming closes the dialog depends on what
    // that method does with the flag.
    if (model.showEditDialog) {
        Custom2Dialog(
            title = "编辑",
            value1 = model.value1,
            value2 = model.value2,
            onValue1Change = { model.value1 = it },
            onValue2Change = { model.value2 = it },
            confirmText = "确定", dismissText = "取消",
            dismiss = { model.showEditDialog = false },
            confirm = { model.dialogSave() }
        )
    }
}

@Composable
fun ListHeader(viewModel: AddAllViewModel) {
    // Top and start padding use 18dp, and the title row also gets 18dp at its end. The column's
    // end padding is 0, so the NormalLine divider runs to the card's right edge.
    val gap = 18

    Column(
        modifier = Modifier.padding(start = gap.dp, top = gap.dp, end = 0.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val gap2 = 10
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 0.dp, end = gap.dp, bottom = gap2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                "任务列表",
                color = SmartPenTheme.colors.fontMain,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // The year from the view model follows the title in parentheses with 年 appended, in a
            // lighter colour than the bold title.
            Text(" (${viewModel.year}年)", color = SmartPenTheme.colors.fontSlight, fontSize = 12.sp)
        }
        NormalLine()
    }
}

@Composable
fun OcrRiliItem(result: OcrCalendarResult, edit: () -> Unit = {}) {
    val gap = 18
    val gap2 = 10
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = gap.dp, top = gap2.dp, end = 12.dp, bottom = gap2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 2dp wide, 40dp tall blue bar marks the start of each reminder row, beside the title
        // and content.
        Spacer(
            modifier = Modifier
                .width(2.dp)
                .height(40.dp)
                .background(Color(0xFF007AFF))
        )
        Spacer(modifier = Modifier.width(gap2.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    result.title,
                    color = SmartPenTheme.colors.fontMain,
                    fontSize = 14.sp
                )
            }
            Spacer(modifier = Modifier.height(5.dp))
            Text(result.content, color = SmartPenTheme.colors.fontSlight, fontSize = 12.sp)
        }

        // This weighted spacer takes all remaining width, pushing the edit icon to the row's end
        // whatever the length of the title and content.
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(R.drawable.rili_roc_edit_icon),
            modifier = Modifier
                .height(gap.dp)
                .clickableX {
                    edit()
                },
            contentDescription = null,
            contentScale = ContentScale.FillHeight
        )
    }
}


@Preview(showBackground = true)
@Composable
fun AddAllScreenPreview() {
    // The preview supplies a RiliViewModel backed by an empty SavedStateHandle, and the default
    // factory wraps it in an AddAllViewModel.
    AddAllScreen(RiliViewModel(SavedStateHandle()))
}
