/*
 * Builds the home tab in Jetpack Compose: a coloured header with logo, title, search and
 * add-device actions over a banner pager that scrolls itself; a lazy list holding the pen status
 * card or an empty placeholder, an optional offline row, the menu, the notes and a load-more row;
 * and a rename dialog. The screen reads its state from IndexViewModel flows collected with
 * collectAsStateWithLifecycle, so collection pauses while the lifecycle is below STARTED and each
 * new value recomposes the readers. User actions only call view model methods, and the view model
 * changes the flows that drive the next recomposition. The composables themselves keep just the
 * pager state and the auto-scroll coroutine job.
 */
package com.smart.smartpen.ui.tab.index

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import com.smart.base.components.CustomDialog
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.smartpen.R
import com.smart.smartpen.bean.index.Banner
import com.smart.smartpen.ui.device.DeviceActivity
import com.smart.smartpen.ui.search.SearchActivity
import com.smart.smartpen.ui.tab.MainViewModel
import com.smart.smartpen.ui.tab.components.EmptySmartPen
import com.smart.smartpen.ui.tab.container
import kotlinx.coroutines.launch

/**
 * Root of the tab: a Box stacks the scrolling content and, when requested, the rename dialog. The
 * dialog is declared after the Column, so it draws on top of it.
 */
@Composable
fun IndexScreen(viewModel: IndexViewModel, mainViewModel: MainViewModel) {
    val notes by viewModel.notes.collectAsStateWithLifecycle()
    val bind by viewModel.isBind.collectAsStateWithLifecycle()

    val offlineCount by viewModel.offlineCount.collectAsStateWithLifecycle()
    val showUpdateNameDialog by viewModel.showUpdateNameDialog.collectAsStateWithLifecycle()
    val inputDeviceName by viewModel.inputDeviceName.collectAsStateWithLifecycle()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SmartPenTheme.colors.page),
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            IndexHeader(viewModel)
            // Item order is fixed: pen card or placeholder, the offline row, the menu, one row per
            // note, then load-more last. The 14dp spacing and 14dp top padding sit between these
            // items, and the 68dp bottom padding adds room after the load-more row.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(14.dp),
                contentPadding = PaddingValues(start = 0.dp, top = 14.dp, end = 0.dp, bottom = 68.dp)
            ) {
                // isBind alone decides between the live pen card and the EmptySmartPen
                // placeholder. Exactly one of the two is always present as the first item.
                if (bind) item { SmartPen(viewModel) } else item { EmptySmartPen() }

                // An offlineCount of 0 or below adds no item. For example, 3 shows the offline row
                // and 0 leaves the menu directly under the pen card.
                if (offlineCount > 0) {
                    item { OfflineItem(offlineCount, viewModel) }
                }
                item { MenuItems(mainViewModel) }
                // Each note row receives its index together with the whole notes list, so it can
                // look up its own entry.
                itemsIndexed(notes) { index, item -> ItemsIndexedItem(index, notes) }
                item { LoadMoreItem(viewModel) }
            }
        }
        // Controlled text field: the shown value always comes from inputDeviceName, and each edit
        // goes through updateDeviceName. The field changes only if the view model emits the new
        // text. Dismiss hides the dialog through the view model. Whether confirm also closes it
        // depends on updateName.
        if (showUpdateNameDialog) {
            CustomDialog(
                title = "请输入设备名称",
                value = inputDeviceName,
                onValueChange = { viewModel.updateDeviceName(it) },
                confirmText = "确定",
                dismissText = "取消",
                dismiss = {
                    viewModel.hideUpdateNameDialog()
                },
                confirm = {
                    viewModel.updateName()
                },
            )
        }
    }
}

/**
 * Header area: a 200dp primary-coloured block holding an 84dp row of logo, texts and actions, with
 * the banner laid over the lower part of the block.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun IndexHeader(viewModel: IndexViewModel) {
    // Requires the hosting context to be a BaseActivity, which is passed to the search and device
    // screens. Any other context makes this cast throw.
    val activity = LocalContext.current as BaseActivity
    val logo = viewModel.logo
    val bind by viewModel.isBind.collectAsStateWithLifecycle()
    val banners by viewModel.banners.collectAsStateWithLifecycle()
    Box {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .background(SmartPenTheme.colors.primary)
                .systemBarsPadding()
        ) {
            Row(
                modifier = Modifier
                    .height(84.dp)
                    .padding(horizontal = 26.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // An empty logo string falls back to the bundled default_icon drawable. Glide
                // accepts either the URL string or the resource id as its model.
                GlideImage(
                    model = logo.ifEmpty { R.drawable.default_icon }, contentDescription = null,
                    modifier = Modifier
                        .size(60.dp)
                        .clip(CircleShape)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = viewModel.title,
                        color = SmartPenTheme.colors.onPrimary,
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = viewModel.ms,
                        color = SmartPenTheme.colors.onPrimary,
                        fontSize = 11.sp
                    )
                }
                Icon(
                    imageVector = SmartIcons.Search,
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clickableX { SearchActivity.start(activity) },
                    tint = SmartPenTheme.colors.onPrimary,
                )
                // The add-device action appears only while no pen is bound. Once bound, only the
                // search icon remains.
                if (!bind) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Icon(
                        imageVector = SmartIcons.AddCircle, contentDescription = null,
                        modifier = Modifier
                            .size(32.dp)
                            .clickable { DeviceActivity.start(activity) },
                        tint = SmartPenTheme.colors.onPrimary,
                    )
                }


            }
        }
        // The 84dp top padding matches the header row height, so the banner starts right under it.
        // Both this and the coloured block apply systemBarsPadding, so the offset is measured
        // below the same system-bar inset. The 180dp banner reaches past the 200dp coloured block.
        IndexBanner(
            banners = banners,
            modifier = Modifier
                .padding(top = 84.dp)
                .padding(horizontal = 12.dp)
                .systemBarsPadding()
        )
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun IndexBanner(banners: List<Banner>, modifier: Modifier = Modifier) {
    val activity = LocalContext.current as BaseActivity
    // 状态管理当前页
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .clip(shape = RoundedCornerShape(8.dp))
    ) {
        // The pager state is remembered, so the current page survives recomposition and is shared
        // by the pager, the auto-scroll job and the indicator.
        val state = rememberPagerState()
        // There is one page per banner, so an empty list renders no pages and the indicator shows
        // no dots. A null pic becomes an empty Glide model. On tap, IndexBannerClick(banners,
        // page) builds a function that is then invoked at once.
        HorizontalPager(
            count = banners.size,
            state = state,
            modifier = Modifier
                .fillMaxSize(),
        ) { page ->
            val pic = banners[page].pic
            // 轮播图内容
            GlideImage(
                model = pic ?: "",
                contentScale = ContentScale.Crop,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clickableX { IndexBannerClick(banners, page)() },
            )
        }

        // This scope is tied to this composable's place in the composition, so coroutines launched
        // from it end when the banner leaves the screen.
        val coroutineScope = rememberCoroutineScope()
        // Keyed on banners: when a different list arrives, the old auto-scroll job is cancelled
        // and a new one starts for the new list. onDispose also cancels it when the banner is
        // removed, so no two jobs ever drive the same pager.
        DisposableEffect(banners) {
            // 自动轮播
            val job = coroutineScope.launch {
                autoScroll(banners, state)
            }
            onDispose {
                job.cancel()
            }
        }


        // 添加指示器
        HorizontalPagerIndicator(
            pagerState = state,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 12.dp),
            pageCount = banners.size,
            activeColor = SmartPenTheme.colors.secondPrimary,
            inactiveColor = Color.White,
            indicatorWidth = 6.dp
        )
    }
}


/**
 * Bound pen card showing the status icons, device name with a rename action, a status line and a
 * view or connect button chosen by the connected flag.
 */
@Composable
fun SmartPen(viewModel: IndexViewModel) {
    val activity = LocalContext.current as BaseActivity
    val connected by viewModel.connected.collectAsStateWithLifecycle()
    val battery by viewModel.battery.collectAsStateWithLifecycle()
    val deviceName by viewModel.deviceName.collectAsStateWithLifecycle()
    val connecting by viewModel.connecting.collectAsStateWithLifecycle()
    // Icons default to the disconnected pair. When connected, a battery above 20 selects the
    // connected pair and 20 or below selects the low pair. For example, 21 gives connected and 20
    // gives low.
    var penSmall = R.drawable.pen_statue_small_disconnect
    var penBig = R.drawable.pen_statue_disconnect
    if (connected) {
        if (battery > 20) {
            penSmall = R.drawable.pen_statue_small_connected
            penBig = R.drawable.pen_statue_connected
        } else {
            penSmall = R.drawable.pen_statue_small_low
            penBig = R.drawable.pen_statue_low
        }
    }
    // Tapping anywhere on the card calls view(), whatever the connection state. Taps on the inner
    // icon and button use their own handlers.
    Column(
        modifier = Modifier
            .container(SmartPenTheme.colors.onPage)
            .clickableX { viewModel.view() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(R.string.index_smart_pen),
                modifier = Modifier.weight(1.0f),
                color = Color(0xFF83909F),
                fontSize = 14.sp,

                )
            Image(painter = painterResource(penSmall), contentDescription = null, modifier = Modifier.size(20.dp))
        }
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Image(painter = painterResource(penBig), contentDescription = null, modifier = Modifier.size(60.dp))
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                modifier = Modifier.weight(1.0f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    androidx.compose.material.Text(
                        text = deviceName, color = SmartPenTheme.colors.fontDesc, fontSize = 11.sp, fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(3.dp))
                    // The edit icon only asks the view model to show the rename dialog.
                    // IndexScreen then renders the dialog from showUpdateNameDialog.
                    Icon(
                        imageVector = SmartIcons.Edit, contentDescription = null,
                        modifier = Modifier
                            .size(14.dp)
                            .clickableX { viewModel.showUpdateNameDialog() },
                        tint = SmartPenTheme.colors.fontDesc,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Connected takes precedence over connecting: "connecting" shows only while not
                // yet connected. Once connected, the battery percentage is shown, for example 85
                // becomes "85%". Otherwise the line reads not connected.
                Text(
                    text = if (connecting && !connected) {
                        stringResource(R.string.index_connecting)
                    } else if (connected) {
                        stringResource(R.string.index_battery, battery.toString() + "%")
                    } else {
                        stringResource(R.string.index_not_connected)

                    }, color = SmartPenTheme.colors.fontDesc, fontSize = 12.sp
                )
            }
            // A connected pen gets a primary-coloured view button that calls view(). A
            // disconnected pen gets a grey connect button that calls connect().
            if (connected) {
                Box(
                    modifier = Modifier
                        .width(80.dp)
                        .height(32.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(SmartPenTheme.colors.primary)
                ) {
                    Text(
                        text = stringResource(R.string.index_view),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .clickableX { viewModel.view() },
                        color = SmartPenTheme.colors.onPrimary,
                        fontSize = 13.sp
                    )
                }

            } else {
                Box(
                    modifier = Modifier
                        .width(80.dp)
                        .height(32.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color(0xFF888888))
                ) {
                    Text(
                        text = stringResource(R.string.index_connect),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .clickableX { viewModel.connect() },
                        color = SmartPenTheme.colors.onPrimary, fontSize = 13.sp
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
    }

}

@Preview()
@Composable
fun IndexScreenPreview() {
    // The preview obtains both view models from the local ViewModelStoreOwner through viewModel(),
    // so it builds them with their default factory.
    SmartPenTheme { IndexScreen(viewModel(), viewModel()) }
}

@Preview
@Composable
fun IndexBannerPreview() {
}

@Preview()
@Composable
fun SmartPenPreview() {
    // The view model is scoped to the hosting activity, which must be a ComponentActivity for this
    // cast to succeed.
    SmartPenTheme { SmartPen(viewModel<IndexViewModel>(viewModelStoreOwner = LocalContext.current as ComponentActivity)) }
}
