/*
 * Shows one book's pages as a swipeable horizontal pager of images under the book's name, with a
 * notice when there is no content and the current page number below. ListScreen builds a
 * ListViewModel around the shared BenViewModel, starts one refresh, and reads pageList and
 * noContent as lifecycle-aware state. The pager's current page flows through PagerPageDispatcher
 * into LoadingData, which passes the matching page entry to the view model. Tapping an image
 * selects that page.
 */
package com.smart.smartpen.ui.ben.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.bumptech.glide.integration.compose.GlideImage
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.LoadingScreen
import com.smart.smartpen.ui.ben.BenViewModel

@Composable
fun ListScreen(
    benViewModel: BenViewModel,
    model: ListViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        // The factory lets viewModel() build a ListViewModel around the caller's BenViewModel, and
        // the cast holds only because the requested class is ListViewModel.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ListViewModel(benViewModel) as T
        }
    }),
    back: () -> Unit
) {
    val bookInfo by model.pageList.collectAsStateWithLifecycle()
    // This runs on every recomposition, not just once, and the host Activity must be a
    // BaseActivity or the cast throws.
    model.attach(LocalContext.current as BaseActivity)
    // Keyed on Unit, so the refresh runs when ListScreen first enters composition and not again on
    // later recompositions.
    LaunchedEffect(Unit) {
        model.onRefresh()
    }
    Scaffold(
        title = "列表",
        back = back
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(32.dp))
            Text(
                bookInfo.name,
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(12.dp))
            val noContent by model.noContent.collectAsStateWithLifecycle()
            Text(
                if (noContent) "暂无内容" else "",
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(36.dp))
            val pagerState = rememberPagerState(initialPage = 0)
            // Remembered per pagerState so the same dispatcher survives recompositions.
            val dispatcher = remember(pagerState) {
                PagerPageDispatcher(pagerState)
            }
            // Reading currentPage during composition means a swipe recomposes this call, so onPage
            // receives the newly shown page.
            LoadingData(index = dispatcher.currentPage, viewModel = model)
            HorizontalPager(
                count = model.pages.size,
                modifier = Modifier.widthIn(max = 500.dp),
                state = pagerState,
                itemSpacing = 32.dp,
                contentPadding = PaddingValues(horizontal = 84.dp)
            ) { page ->
                GlideImage(
                    model = model.pages[page].page.pic!!,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(bookInfo.sizeX / bookInfo.sizeY)
                        .clickableX {
                            model.selectPage(model.pages[page].page)
                        }
                )
            }
            Spacer(modifier = Modifier.height(60.dp))
            // Guards the index below, because with no pages, pages[currentPage] would throw.
            if (model.pages.isNotEmpty()) {
                Text(
                    text = "第 ${model.pages[pagerState.currentPage].pageNum} 页",
                    color = SmartPenTheme.colors.fontTitle,
                    fontSize = 18.sp
                )
            }
        }
    }
    // Receives the same ListViewModel as the content above it.
    LoadingScreen(viewModel = model)
}

@Composable
fun LoadingData(index: Int, viewModel: ListViewModel) {
    // Returns early for an empty list so the index is never out of range; otherwise onPage runs on
    // each recomposition with the entry at index.
    if (viewModel.pages.isEmpty()) return
    viewModel.onPage(viewModel.pages[index])
}

@Preview
@Composable
fun ListScreenPreview() {
}
