/*
 * Renders the file tab: FileScreen reads a page key from MainViewModel, lets TypeSwitcher change
 * it, and for the keys "note", "audio" and "image" asks FileViewModel to load that kind of item,
 * then shows either EmptyScreen or the matching list page. FileHeader lays Storage over a coloured
 * banner, Storage draws a usage bar and legend from fixed figures, and FileTransfer is a tappable
 * row that opens FileActivity. The page key lives in MainViewModel, so the selected tab is
 * whatever that model holds, and the three list states are kept here for the whole screen.
 */
package com.smart.smartpen.ui.tab.file

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.smartpen.ui.file.FileActivity
import com.smart.smartpen.ui.tab.MainViewModel
import com.smart.smartpen.ui.tab.container

/**
 * Builds the whole tab inside Scaffold; model defaults to the FileViewModel resolved by
 * viewModel(), while mainViewModel must be passed in because it owns the page key.
 */
@Composable
fun FileScreen(
    model: FileViewModel = viewModel(),
    mainViewModel: MainViewModel
) = Scaffold(
    title = "\u6211\u7684\u6587\u4ef6\u5939",
    modifier = Modifier.systemBarsPadding()
) {
    val page by mainViewModel.page.collectAsStateWithLifecycle()
    model.uiState.collectAsStateWithLifecycle()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(14.dp))
        TypeSwitcher(page) { mainViewModel.setPage(it) }
        Spacer(Modifier.height(14.dp))

        // These states are created before the when, so each list keeps its scroll position while
        // another page is shown; created inside a branch, they would be dropped when that branch
        // leaves composition and the list would reopen at the top.
        val noteListState = rememberLazyListState()
        val audioListState = rememberLazyListState()
        val picListState = rememberLazyListState()
        when (page) {
            "note" -> {
                // Keyed on Unit, the effect runs once each time this branch enters composition, so
                // switching to another page and back calls loadNotes again.
                LaunchedEffect(Unit) {
                    model.loadNotes()
                }
                val notes by model.notes.collectAsStateWithLifecycle()
                val loading by model.notesLoading.collectAsStateWithLifecycle()
                // The empty view waits for loading to end: notes empty and loading true still
                // shows PageNotes with no rows, and only once loading turns false with no notes
                // does EmptyScreen appear.
                if (notes.isEmpty() && !loading) {
                    EmptyScreen()
                } else {
                    PageNotes(noteListState, model, notes)
                }
            }

            "audio" -> {
                LaunchedEffect(Unit) {
                    model.loadAudios()
                }
                val loading by model.audioLoading.collectAsStateWithLifecycle()
                // audios is read from the model directly instead of being collected; a change in
                // audioLoading recomposes this branch, and that recomposition reads the list
                // again.
                if (model.audios.isEmpty() && !loading) {
                    EmptyScreen()
                } else {
                    PageAudio(audioListState, model, model.audios)
                }
            }

            "image" -> {
                LaunchedEffect(Unit) {
                    model.loadPics()
                }
                val pics by model.pics.collectAsStateWithLifecycle()
                val loading by model.picLoading.collectAsStateWithLifecycle()
                // Same rule as the other pages: EmptyScreen is shown only when pics is empty and
                // picLoading is false.
                if (pics.isEmpty() && !loading) {
                    EmptyScreen()
                } else {
                    PagePic(picListState, model, pics)
                }
            }
        }
    }
}

/**
 * Builds a 120dp primary-coloured banner with the title, then places the storage card over its
 * lower part.
 */
@Composable
fun FileHeader(viewModel: FileViewModel) {
    // TopStart stacking lets Storage overlap the banner instead of sitting below it; both children
    // apply systemBarsPadding, so the card's 60dp offset is measured from the same inset as the
    // banner text.
    Box(contentAlignment = Alignment.TopStart) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(120.dp)
                .background(SmartPenTheme.colors.primary)
                .systemBarsPadding()
        ) {
            Text(
                text = "\u6211\u7684\u6587\u4ef6\u5939",
                modifier = Modifier.padding(start = 20.dp, top = 20.dp),
                color = SmartPenTheme.colors.onPrimary,
                fontSize = 18.sp
            )
        }
        Storage(Modifier
            .padding(top = 60.dp)
            .systemBarsPadding())
    }
}

/**
 * Shows cloud-storage usage as a text line, a segmented bar and a three-entry legend; every figure
 * is a constant, so nothing here reacts to real usage.
 */
@Composable
fun Storage(
    modifier: Modifier = Modifier
) {
    Column(
        modifier  = modifier
            .container(SmartPenTheme.colors.onPage)
            .padding(horizontal = 20.dp, vertical = 16.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1F)) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    Text(
                        text = "\u6211\u7684\u4e91\u76d8",
                        color = SmartPenTheme.colors.fontTitle,
                        fontSize = 12.sp
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = "200MB/1000MB",
                        color = SmartPenTheme.colors.fontDesc,
                        fontSize = 12.sp
                    )
                    Spacer(Modifier.weight(1F))
                    Text(
                        text = "20%",
                        color = SmartPenTheme.colors.fontDesc,
                        fontSize = 12.sp
                    )
                }
                Spacer(Modifier.height(10.dp))
                // A light-gray track split by weight: 0.05 + 0.05 + 0.03 + 0.07 + 0.8 = 1.0, so on
                // a 300dp track red and blue take 15dp each, yellow 9dp, green 21dp and the last
                // 240dp stays clear; the coloured 0.2 matches the 20% and 200MB/1000MB labels.
                Row(
                    modifier = Modifier
                        .height(6.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(3.dp))
                        .background(Color.LightGray),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier
                            .weight(0.05F)
                            .fillMaxHeight()
                            .background(Color.Red)
                    )
                    Box(
                        modifier = Modifier
                            .weight(0.05F)
                            .fillMaxHeight()
                            .background(Color.Blue)
                    )
                    Box(
                        modifier = Modifier
                            .weight(0.03F)
                            .fillMaxHeight()
                            .background(Color.Yellow)
                    )
                    Box(
                        modifier = Modifier
                            .weight(0.07F)
                            .fillMaxHeight()
                            .background(Color.Green)
                    )
                    // A transparent filler takes the unused share so the gray track shows through;
                    // removing it would make the four coloured boxes stretch across the full
                    // width.
                    Box(
                        modifier = Modifier
                            .weight(0.8F)
                            .fillMaxHeight()
                            .background(Color.Transparent)
                    )
                }
            }

        }
        Spacer(Modifier.height(12.dp))
        // Legend row; each of the three entries has weight 1F, so they split the width equally
        // whatever their text length.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier.weight(1F),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The 5dp top padding moves the 8dp dot down from the row top so it sits beside
                // the first 12sp label instead of above it.
                Box(
                    modifier = Modifier
                        .padding(top = 5.dp)
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(Color.Red)
                )
                Spacer(Modifier.width(4.dp))
                Column(Modifier.weight(1F)) {
                    Text(
                        text = "\u7b14\u8bb0",
                        color = SmartPenTheme.colors.fontMain,
                        fontSize = 12.sp
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "80.92G",
                        color = SmartPenTheme.colors.fontDesc,
                        fontSize = 12.sp
                    )
                }
            }
            // The blue and yellow dots in this entry and the next use the same colours as the bar
            // segments, which lets the legend be read against the bar.
            Row(
                modifier = Modifier.weight(1F),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .padding(top = 5.dp)
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(Color.Blue)
                )
                Spacer(Modifier.width(4.dp))
                Column(Modifier.weight(1F)) {
                    Text(
                        text = "\u5f55\u97f3",
                        color = SmartPenTheme.colors.fontMain,
                        fontSize = 12.sp
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "80.92G",
                        color = SmartPenTheme.colors.fontDesc,
                        fontSize = 12.sp
                    )
                }
            }
            Row(
                modifier = Modifier.weight(1F),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment =  Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .padding(top = 5.dp)
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(Color.Yellow)
                )
                Spacer(Modifier.width(4.dp))
                Column(Modifier.weight(1F)) {
                    Text(
                        text = "\u56fe\u7247",
                        color = SmartPenTheme.colors.fontMain,
                        fontSize = 12.sp
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "80.92G",
                        color = SmartPenTheme.colors.fontDesc,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Displays a transfer-station row with an icon, a fixed count and an arrow; tapping it starts
 * FileActivity from the hosting activity.
 */
@Composable
fun FileTransfer() {
    // Navigation needs a BaseActivity; when not hosted in one (e.g. a preview), a tap does
    // nothing.
    val activity = LocalContext.current as? BaseActivity
    Row(
        modifier = Modifier
            .container(SmartPenTheme.colors.onPage)
            .padding(horizontal = 20.dp, vertical = 12.dp)
            .clickableX {
                activity?.let { FileActivity.start(it) }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it and read only the text.
        Icon(
            SmartIcons.FileCopy,
            null,
            Modifier.size(32.dp),
            tint = Color(0xFFC19E09)
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = "\u6587\u4ef6\u4e2d\u8f6c\u7ad9",
            color = SmartPenTheme.colors.fontTitle,
            fontSize = 16.sp
        )
        Spacer(Modifier.weight(1F))
        // The count is a fixed string, not read from any model.
        Text(
            text = "889",
            color = SmartPenTheme.colors.fontDesc,
            fontSize = 12.sp
        )
        Spacer(Modifier.width(4.dp))
        Icon(
            SmartIcons.ArrowForwardIos,
            null,
            Modifier.size(14.dp),
            tint = SmartPenTheme.colors.fontDesc
        )
    }
}

/**
 * Preview of the full screen inside the app theme.
 */
@Preview
@Composable
fun FileScreenPreview() {
    SmartPenTheme {
        // Here MainViewModel is also resolved by viewModel(), so both view models must be
        // buildable by the default factory for the preview to render.
        FileScreen(mainViewModel = viewModel())
    }
}
