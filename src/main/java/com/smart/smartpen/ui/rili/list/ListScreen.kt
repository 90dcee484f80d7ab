/*
 * Draws a task list screen for calendar items: a top bar with an add action, four filter tiles,
 * and a bordered list whose rows show each item's state through colors, icons and labels. All
 * screen state lives in a ListViewModel built around the shared RiliViewModel. The composables
 * read its fields (today, deleteDialog, deleteID, riliType) and pass taps on to its methods.
 * Deleting takes two steps: a long press stores the id and raises the dialog flag, and the
 * dialog's confirm button clears the flag before calling delete. The extension functions at the
 * end turn an item's state string into colors, status text and drawable ids.
 */
package com.smart.smartpen.ui.rili.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.SavedStateHandle
import com.smart.base.components.NormalLine
import com.smart.base.components.NormalDialog
import com.smart.base.components.Scaffold
import com.smart.base.components.TopAppBarCustomButton
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.bean.calender.CalendarItem
import com.smart.smartpen.ui.rili.RiliViewModel

/**
 * The default model comes from a factory that passes riliViewModel into ListViewModel. viewModel()
 * returns the instance already held by the current owner, so the factory runs only on first
 * creation, and a later riliViewModel argument does not replace the model. The unchecked cast
 * holds because only ListViewModel is ever requested here.
 */
@Composable
fun RiliListScreen(
    riliViewModel: RiliViewModel,
    model: ListViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ListViewModel(riliViewModel) as T
        }
    })
) {
    // Back goes to riliViewModel.navigateBack. The plus icon calls startAdd, the same action as
    // the "+ 添加任务" link in ListHeader.
    Scaffold("任务清单", back = { riliViewModel.navigateBack() },
        actions = {
            TopAppBarCustomButton(onClick = { model.startAdd() }) {
                Icon(Icons.Filled.Add, contentDescription = null)
            }
        }) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Header(model)
            Spacer(Modifier.height(18.dp))
            Content(model)
        }

        // The dialog stays composed while deleteDialog is true; both paths clear the flag.
        if (model.deleteDialog) {
            // Confirm hides the dialog first and then calls delete with no argument. Any id that
            // delete needs must already be in the model; Content stores it in deleteID when it
            // raises the dialog.
            NormalDialog(title = "提示", content = "确定要删除提醒吗?", confirmText = "确定", dismissText = "取消", confirm = {
                model.deleteDialog = false
                model.delete()
            }, dismiss = { model.deleteDialog = false })
        }

    }
}

/**
 * Lays out four tiles in two rows of two. Each tile passes a fixed code to setRiliType: 1 for
 * today, 2 for the next 7 days, 3 for all future items and 4 for done items, matching the labels.
 */
@Composable
fun Header(viewModel: ListViewModel) {
    Column {
        Spacer(Modifier.height(10.dp))

        Row(modifier =  Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            Spacer(Modifier.width(10.dp))

            // weight(1f) on both tiles in a row splits the width evenly after the three 10dp
            // spacers. For example, on a 360dp row each tile gets (360 - 30) / 2 = 165dp.
            Row(modifier = Modifier.height(56.dp).weight(1f)
                .clip(RoundedCornerShape(4.dp))
                .background(SmartPenTheme.colors.onPage)
                .border(0.5.dp, SmartPenTheme.colors.divider, shape = RoundedCornerShape(4.dp))
                .clickableX { viewModel.setRiliType(1) }, verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(18.dp))
                Image(painter = painterResource(R.drawable.rili_type_today), contentDescription = null, Modifier.size(18.dp))
                Spacer(Modifier.width(10.dp))
                Text("今天", fontSize = 14.sp, color = SmartPenTheme.colors.fontSlight)
            }

            Spacer(Modifier.width(10.dp))

            Row(modifier = Modifier.height(56.dp).weight(1f)
                .clip(RoundedCornerShape(4.dp))
                .background(SmartPenTheme.colors.onPage)
                .border(0.5.dp, SmartPenTheme.colors.divider, shape = RoundedCornerShape(4.dp))
                .clickableX { viewModel.setRiliType(2) }, verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(18.dp))
                Image(painter = painterResource(R.drawable.rili_type_7), contentDescription = null, Modifier.size(18.dp))
                Spacer(Modifier.width(10.dp))
                Text("未来 7 天", fontSize = 14.sp, color = SmartPenTheme.colors.fontSlight)
            }

            Spacer(Modifier.width(10.dp))

        }

        Spacer(Modifier.height(10.dp))

        Row(modifier =  Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            Spacer(Modifier.width(10.dp))

            Row(modifier = Modifier.height(56.dp).weight(1f)
                .clip(RoundedCornerShape(4.dp))
                .background(SmartPenTheme.colors.onPage)
                .border(0.5.dp, SmartPenTheme.colors.divider, shape = RoundedCornerShape(4.dp))
                .clickableX { viewModel.setRiliType(3) }, verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(18.dp))
                Image(painter = painterResource(R.drawable.rili_type_feature), contentDescription = null, Modifier.size(18.dp))
                Spacer(Modifier.width(10.dp))
                Text("未来全部", fontSize = 14.sp, color = SmartPenTheme.colors.fontSlight)
            }

            Spacer(Modifier.width(10.dp))

            Row(modifier = Modifier.height(56.dp).weight(1f)
                .clip(RoundedCornerShape(4.dp))
                .background(SmartPenTheme.colors.onPage)
                .border(0.5.dp, SmartPenTheme.colors.divider, shape = RoundedCornerShape(4.dp))
                .clickableX { viewModel.setRiliType(4) }, verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(18.dp))
                Image(painter = painterResource(R.drawable.rili_type_done), contentDescription = null, Modifier.size(18.dp))
                Spacer(Modifier.width(10.dp))
                Text("已完成", fontSize = 14.sp, color = SmartPenTheme.colors.fontSlight)
            }

            Spacer(Modifier.width(10.dp))

        }

    }
}


/**
 * Wraps the list in a rounded, bordered panel. It always reads viewModel.today, whichever filter
 * is active. The delete callback raises the dialog flag and records the id; the confirm in
 * RiliListScreen then acts on it.
 */
@Composable
fun Content(viewModel: ListViewModel) {

    Column(modifier = Modifier
        .padding(horizontal = 10.dp)
        .clip(RoundedCornerShape(4.dp))
        .background(SmartPenTheme.colors.onPage)
        .border(0.5.dp, SmartPenTheme.colors.divider, shape = RoundedCornerShape(4.dp)), horizontalAlignment = Alignment.CenterHorizontally) {
        ListHeader(viewModel)
        // An empty list shows only the placeholder image. The load-more button lives inside Items,
        // so it is hidden too, and with it the only way to request more rows from here.
        if (viewModel.today.isEmpty()) {
            Image(painter = painterResource(R.drawable.no_reminder), contentDescription = null,
                Modifier.padding(top = 60.dp, bottom = 60.dp).size(120.dp) )
        } else {
            Items(loadMore = {
                viewModel.loadMore()
            }, detail = {
                viewModel.detail(it)
            }, datas = viewModel.today, edit = {
                viewModel.edit(it)
            }, delete = {
                viewModel.deleteDialog = true
                viewModel.deleteID = it
            })
        }
    }
}

/**
 * The callbacks receive item.id rather than the whole item, so the model has to work out
 * everything else from the id. edit and delete default to doing nothing.
 */
@Composable
fun Items(loadMore: () -> Unit, detail: (String) -> Unit, datas: List<CalendarItem>, edit: (String) -> Unit = {

}, delete: (String) -> Unit = {}) {

    LazyColumn {

        // No key is given, so rows are identified by their position in datas.
        items(datas) { item ->
            RiliItem(item,  {
                detail(item.id)
            },  {
                edit(item.id)
            }, {
                delete(item.id)
            })
        }
        // The load-more button is a single trailing entry and always comes after every row. It
        // only scrolls into view once the user reaches the end of the list.
        item {
            Button(onClick = {
                loadMore()
            }, colors = ButtonDefaults.buttonColors(containerColor = SmartPenTheme.colors.onPage), modifier = Modifier.fillMaxWidth()) {
                Text("加载更多", color = SmartPenTheme.colors.fontMain, fontSize = 12.sp)
            }
        }
    }
}

/**
 * riliType is collected with lifecycle awareness, so the bracketed suffix redraws whenever
 * setRiliType changes the type.
 */
@Composable
fun ListHeader(viewModel: ListViewModel) {

    val state = viewModel.riliType.collectAsStateWithLifecycle()

    Column(modifier =  Modifier.padding(start = 18.dp, top = 18.dp)) {
        Row(modifier =  Modifier.fillMaxWidth().padding(end = 18.dp, bottom = 10.dp), verticalAlignment = Alignment.Top) {
            Text("任务列表", fontSize = 12.sp, color = SmartPenTheme.colors.fontMain, fontWeight = FontWeight.Bold)
            Text("(${state.value.toTypeString()})", fontSize = 12.sp, color = SmartPenTheme.colors.fontSlight)
            // The weighted spacer pushes the add link to the right edge.
            Spacer(Modifier.weight(1f))
            Text("+ 添加任务", fontSize = 12.sp, color = SmartPenTheme.colors.fontLink, modifier = Modifier.clickableX {
                viewModel.startAdd()
            })
        }

        NormalLine()
    }
}

/**
 * Each row shows, from left to right: a state-colored bar, the title with an optional media icon,
 * the content and date, a status icon with its label, and an edit icon.
 */
@Composable
fun RiliItem(item: CalendarItem, itemClick: () -> Unit = {}, edit: () -> Unit = {}, delete: () -> Unit = {}) {

    // The gesture key is the item, so the detector restarts when a reloaded list puts another item
    // in this row. A long press asks to delete the item; a plain tap opens its detail.
    Row(modifier = Modifier.fillMaxWidth().padding(start = 18.dp, top = 20.dp, end = 28.dp, bottom = 20.dp).pointerInput(item) {
        detectTapGestures(onLongPress = {
            delete()
        }, onTap = {
            itemClick()
        })
    }, verticalAlignment = Alignment.CenterVertically) {
        // This is a 2dp by 40dp bar whose color comes from getLineColor, so a row's state shows
        // before any text is read.
        Spacer(Modifier.width(2.dp).height(40.dp).background(item.getLineColor()))
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.title, fontSize = 14.sp, color = item.getTitleColor(), fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(5.dp))
                val icon = item.getIcon()
                // getIcon returns 0 when the item has neither a url nor a pic. 0 is not a valid
                // resource id, so the check skips painterResource in that case.
                if (icon != 0) {
                    Image(painter = painterResource(icon), contentDescription = null, Modifier.size(18.dp))
                }
            }
            Spacer(Modifier.height(5.dp))
            // Empty content falls back to "语音备忘录" when the item has an audio url, and to an empty
            // string otherwise. For example, content "" and url "a.mp3" shows the voice memo
            // label, while content "" and url "" shows a blank line.
            val text = item.content.ifEmpty {
                if (item.url.isNotEmpty()) {
                    "语音备忘录"
                } else {
                    ""
                }
            }
            Text(text, fontSize = 12.sp, color = item.getContentColor())
            Spacer(Modifier.height(2.dp))
            Text(item.date, fontSize = 12.sp, color = item.getContentColor())
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(painter = painterResource(item.statusIcon()), contentDescription = null, Modifier.size(18.dp))
            Spacer(Modifier.height(4.dp))
            Text(item.statusName(), fontSize = 12.sp, color = item.getContentColor())
        }

        Spacer(Modifier.width(10.dp))

        Image(painter = painterResource(R.drawable.rili_roc_edit_icon), contentDescription = null,  Modifier.size(18.dp).clickableX {
            edit()
        })
    }
}


/**
 * State "0" or "1" gives blue. Every other value, including "2" and any unexpected string, gives
 * orange.
 */
fun CalendarItem.getLineColor() = if (state == "1" || state == "0") Color(0xFF007AFF) else Color(0xFFFF6624)

@Composable
fun CalendarItem.getTitleColor() = if (state == "0") SmartPenTheme.colors.fontMain else if (state == "1") SmartPenTheme.colors.fontDesc else Color(0xFFFF6624)

/**
 * Uses the same three-way split as getTitleColor but a dimmer pair of theme colors, so content and
 * date sit under the title in both known states.
 */
@Composable
fun CalendarItem.getContentColor() = if (state == "0") SmartPenTheme.colors.fontDesc else if (state == "1") SmartPenTheme.colors.fontSlight else Color(0xFFFF6624)

/**
 * "0" gives 未开始 (not started) and "1" gives 已完成 (done). Every other value falls through to 进行中 (in
 * progress).
 */
fun CalendarItem.statusName(): String = if (state == "0") "未开始" else if (state == "1") "已完成" else "进行中"

/**
 * "0" gives rili_status_redo and "2" gives rili_status_doing. Every other value, including "1",
 * gives rili_status_undo.
 */
fun CalendarItem.statusIcon(): Int = if (state == "0") R.drawable.rili_status_redo else if (state == "2") R.drawable.rili_status_doing else R.drawable.rili_status_undo

/**
 * An audio url takes priority over a picture. Each media type has an _f drawable for state "2" and
 * a _t drawable for all other states. For example, url "" with pic "a.jpg" and state "1" gives
 * rili_pic_ico_t, and with neither media the result is 0.
 */
fun CalendarItem.getIcon(): Int {
    return if (url.isNotEmpty()) {
        if (state == "2") {
            R.drawable.rili_audio_ico_f
        } else {
            R.drawable.rili_audio_ico_t
        }
    } else if (pic.isNotEmpty()) {
        if (state == "2") {
            R.drawable.rili_pic_ico_f
        } else {
            R.drawable.rili_pic_ico_t
        }
    } else {
        0
    }
}

@Preview
@Composable
fun RiliListScreenPreview() {
    // Builds RiliViewModel from an empty SavedStateHandle and relies on the default factory to
    // create ListViewModel.
    RiliListScreen(RiliViewModel(SavedStateHandle()))
}

@Preview
@Composable
fun RiliItemPreview() {
}
