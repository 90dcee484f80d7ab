/*
 * Renders a scrolling device-management page with a pen status card, the user's own products and a
 * two-column grid of further products, plus an activation-code dialog and a delete confirmation
 * dialog. HomeScreen reads the view model's flows with collectAsStateWithLifecycle and sends each
 * user action back to it as a method call, so dialog visibility and the typed code are held by the
 * view model, not by local Compose state. A long press on an owned item only calls
 * showDeleteDialog, and the removal itself runs through deleteProduct when that dialog is
 * confirmed. The add icon likewise leads to showAddDialog and then to addMaterial on confirm.
 * BenList, BenItem, BenMaterial and MaterialItem receive only plain lists and callbacks.
 */
package com.smart.smartpen.ui.ben.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.weldavex.lib_pen.PenViewModel
import com.smart.base.components.CustomDialog
import com.smart.base.components.NormalDialog
import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.smartpen.R
import com.smart.smartpen.bean.ben.Product
import com.smart.smartpen.ui.ben.BenViewModel
import com.smart.smartpen.ui.tab.components.EmptySmartPen
import com.smart.smartpen.ui.tab.container

/**
 * Top-level screen: enterList receives the id of a tapped owned product, and the isBind flag
 * chooses between the pen card and EmptySmartPen.
 */
@Composable
fun HomeScreen(viewModel: BenViewModel, enterList: (String) -> Unit) {
    Scaffold(title = stringResource(R.string.device_manager), back = { viewModel.navigateBack() }) {
        // Only the cards scroll; the two dialogs further down sit outside this Column, directly in
        // the Scaffold content.
        Column(Modifier.verticalScroll(rememberScrollState())) {
            Spacer(Modifier.height(12.dp))
            val isBind by viewModel.isBind.collectAsStateWithLifecycle()
            if (isBind) SmartPen(viewModel) else EmptySmartPen()

            // An empty list hides the section together with its 12 dp spacer, so no gap is left
            // behind.
            if (viewModel.myBenList.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                // The id from a long press goes to showDeleteDialog, not straight to deletion;
                // deleteProduct is called later, with no argument, from the confirm lambda of the
                // dialog below.
                BenList(viewModel.myBenList, viewModel.productId, enterList) { viewModel.showDeleteDialog(it) }
            }
            if (viewModel.moreBenList.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                BenMaterial(viewModel.moreBenList) { viewModel.showAddDialog(it) }
            }
        }
        val showAdd by viewModel.showAddDialog.collectAsStateWithLifecycle()
        val showItem by viewModel.showItem.collectAsStateWithLifecycle()
        // The text field is controlled: it shows activeCode from the flow, and each edit goes
        // through updateActiveCode, so typed text appears only once the view model emits the new
        // value.
        if (showAdd) {
            val activeCode by viewModel.activeCode.collectAsStateWithLifecycle()
            CustomDialog(
                "输入激活码",
                activeCode,
                { viewModel.updateActiveCode(it) },
                "确定",
                "取消",
                dismiss = { viewModel.hideAddDialog() },
                confirm = { viewModel.addMaterial() })
        }
        val showDelete by viewModel.showDeleteDialog.collectAsStateWithLifecycle()
        // The last two lambdas are passed by position: the first only hides the dialog, and the
        // second calls deleteProduct.
        if (showDelete) {
            NormalDialog(
                stringResource(R.string.device_delete_mates_title),
                stringResource(R.string.device_delete_mates),
                stringResource(R.string.common_confirm),
                stringResource(R.string.common_cancel),
                SmartPenTheme.colors.error,
                { viewModel.hideDeleteDialog() },
                { viewModel.deleteProduct() })
        }
    }
}

/**
 * Takes the base PenViewModel, so HomeScreen can pass its BenViewModel only because that type is a
 * PenViewModel. The cast below requires a BaseActivity host and throws ClassCastException under
 * any other context.
 */
@Composable
fun SmartPen(viewModel: PenViewModel) {
    val activity = LocalContext.current as BaseActivity
    Column(Modifier.container(background = SmartPenTheme.colors.onPage)) {
        // Icons start as the disconnected pair and are replaced only while the pen is connected.
        var penSmallIcon = R.drawable.pen_statue_small_disconnect
        var penIcon = R.drawable.pen_statue_disconnect
        val connected by viewModel.connected.collectAsStateWithLifecycle()
        val battery by viewModel.battery.collectAsStateWithLifecycle()
        // The else binds to the inner if, so battery matters only while connected. At 21 the
        // connected pair is shown, at 20 or below the low pair, and a disconnected pen keeps the
        // defaults whatever its battery reads.
        if (connected) if (battery > 20) {
            penSmallIcon = R.drawable.pen_statue_small_connected
            penIcon = R.drawable.pen_statue_connected
        } else {
            penSmallIcon = R.drawable.pen_statue_small_low
            penIcon = R.drawable.pen_statue_low
        }
        Row(
            Modifier
                .padding(horizontal = 20.dp)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.index_smart_pen),
                Modifier.weight(1f),
                Color(0xFF83909F),
                fontSize = 14.sp
            )
            Image(
                painter = painterResource(penSmallIcon), null,
                modifier = Modifier.size(20.dp)
            )
        }
        Row(
            Modifier
                .padding(horizontal = 20.dp)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(penIcon), null,
                modifier = Modifier.size(60.dp)
            )
            Spacer(Modifier.width(12.dp))
            val deviceName by viewModel.deviceName.collectAsStateWithLifecycle()
            val connecting by viewModel.connecting.collectAsStateWithLifecycle()
            // The battery value is formatted into index_battery only while connected.
            var desc = if (connected) stringResource(R.string.index_battery, battery)
            else stringResource(R.string.index_not_connected)
            // Connecting replaces the not-connected text but never the battery text, so a pen that
            // reports both connecting and connected still shows its battery.
            if (connecting && !connected) desc = stringResource(R.string.index_connecting)
            Column(Modifier.weight(1f)) {
                Text(deviceName, color = SmartPenTheme.colors.fontTitle, fontSize = 14.sp)
                Spacer(Modifier.height(8.dp))
                Text(desc, color = SmartPenTheme.colors.fontDesc, fontSize = 13.sp)
            }
        }
        Spacer(Modifier.height(20.dp))
    }
}

@Composable
fun BenList(
    items: List<Product>,
    productID: String,
    enterList: (String) -> Unit,
    delete: (String) -> Unit = {}
) {
    // Padding is on the start side only, so the BenLine dividers begin 20 dp in and run to the
    // card's end edge.
    Column(
        Modifier
            .container(background = SmartPenTheme.colors.onPage)
            .padding(start = 20.dp)
    ) {
        Text(
            stringResource(R.string.device_write_mates),
            Modifier.padding(top = 20.dp, end = 12.dp),
            SmartPenTheme.colors.fontDesc,
            14.sp,
            fontWeight = FontWeight.Bold
        )
        // With an empty list only the header is drawn, though HomeScreen skips calling BenList in
        // that case.
        items.forEachIndexed { index, item ->
            BenItem(item, productID, enterList, delete)
            // Divider between items, none after the last one
            if (index != items.size - 1) BenLine()
        }
    }
}

@Composable
fun BenLine() {
    Spacer(
        Modifier.Companion
            .height(1.dp)
            .fillMaxWidth()
            .background(SmartPenTheme.colors.divider)
    )
}

/**
 * Maps a type code to a drawable. 0, 1 and 2 each have their own image, and any other value, such
 * as 3 or -1, falls back to ben_black, the same drawable used as the Glide failure image.
 */
fun typeToID(type: Int): Int = when (type) {
    0 -> R.drawable.ben_yellow
    1 -> R.drawable.ben_pad
    2 -> R.drawable.ben_rili
    else -> R.drawable.ben_black
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun BenItem(
    item: Product,
    productID: String,
    enterList: (String) -> Unit,
    delete: (String) -> Unit = {}
) {
    // Keyed on item.id, enterList and delete, so the gesture block restarts when any of them
    // changes between recompositions.
    Row(
        Modifier
            .padding(vertical = 20.dp)
            .padding(horizontal = 16.dp)
            .pointerInput(item.id, enterList, delete) {
                // Long press deletes, tap opens the item
                detectTapGestures(
                    onLongPress = { delete(item.id) },
                    onTap = { enterList(item.id) })
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Loads item.pic through Glide into a fixed 55 by 75 dp slot and shows ben_black if the
        // load fails.
        GlideImage(
            model = item.pic,
            contentDescription = null,
            modifier = Modifier
                .height(75.dp)
                .width(55.dp),
            failure = placeholder(R.drawable.ben_black)
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            // An empty name is replaced with a fixed placeholder label, so the row never shows a
            // blank title.
            Text(
                item.name.ifEmpty { "未命名" },
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
            }
            Spacer(Modifier.height(8.dp))
            Text(item.stamp, color = SmartPenTheme.colors.fontDesc, fontSize = 12.sp)
        }
        // Pill-shaped label with no click handler of its own; a tap on it reaches the row's
        // gesture detector and so calls enterList.
        Box(
            Modifier
                .width(76.dp)
                .height(32.dp)
                .clip(CircleShape)
                .background(Color(0xFFD0D9F0)),
            contentAlignment = Alignment.Center
        ) {
            Text(stringResource(R.string.index_view), color = SmartPenTheme.colors.primary, fontSize = 14.sp)
        }
    }
}

@Composable
fun BenMaterial(items: List<Product>, add: (Product) -> Unit) {
    Column(Modifier.container(background = SmartPenTheme.colors.onPage)) {
        // Fixed header text, followed by a divider before the grid.
        Text(
            "更多书写耗材",
            Modifier
                .padding(vertical = 20.dp)
                .padding(horizontal = 20.dp),
            SmartPenTheme.colors.fontDesc,
            14.sp,
            fontWeight = FontWeight.Bold
        )
        BenLine()
        val size = items.size
        // Two items per row
        for (i in 0 until size step 2) {
            // IntrinsicSize.Max makes each row as tall as its taller cell, so both halves of a
            // pair share one height.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)
                    .padding(horizontal = 20.dp)
            ) {
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    MaterialItem(items[i]) { add(items[i]) }
                }
                // The right cell is always laid out, even when empty, so a lone last item keeps
                // half the width instead of stretching across the row.
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    if (i + 1 < size) {
                        MaterialItem(items[i + 1]) { add(items[i + 1]) }
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun MaterialItem(item: Product, add: () -> Unit = {}) {
    // As in SmartPen, this cast requires a BaseActivity host.
    val activity = LocalContext.current as BaseActivity
    Column(
        Modifier.padding(vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        GlideImage(
            model = item.pic,
            contentDescription = null,
            modifier = Modifier
                .height(75.dp)
                .width(55.dp),
            failure = placeholder(R.drawable.ben_black)
        )
        Spacer(Modifier.height(30.dp))
        Text(
            item.name,
            color = SmartPenTheme.colors.fontTitle,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(30.dp))
        // Through BenMaterial, this click reaches showAddDialog with the item's Product.
        Icon(
            SmartIcons.AddCircleFill,
            null,
            Modifier
                .size(32.dp)
                .clickableX { add() },
            SmartPenTheme.colors.secondPrimary
        )
    }
}

/**
 * Builds a BenViewModel from an empty SavedStateHandle and passes a list-entry callback that does
 * nothing.
 */
@Composable
fun HomeScreenPreview() {
    HomeScreen(BenViewModel(SavedStateHandle())) { }
}
