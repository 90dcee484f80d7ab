package com.smart.smartpen.ui.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.SavedStateHandle
import com.smart.base.components.AppSearchBar
import com.smart.base.components.Scaffold
import com.smart.base.ui.BaseActivity

@Composable
fun SearchScreen(viewModel: SearchViewModel) {
    // The back action needs a BaseActivity to call finish(); when not hosted in one (e.g. a
    // preview), it does nothing.
    val context = LocalContext.current as? BaseActivity
    // Searching runs only on confirm; typing acts only when the query becomes empty.
    Scaffold(
        topBar = {
            AppSearchBar(
                onSearch = {
                    viewModel.startSearch(it)
                },
                onValueChange = {
                    // Clearing the query resets the previous results
                    if (it.isEmpty()) {
                        viewModel.empty = false
                        viewModel.notes.clear()
                    }
                },
                cancel = {
                    context?.finish()
                }
            )
        },
        content = {
            SearchResult(viewModel)
        }
    )

}

@Preview(showBackground = true)
@Composable
fun SearchScreenPreview() {
    // Built directly with an empty SavedStateHandle, so it holds no "type" extra.
    SearchScreen(viewModel = SearchViewModel(SavedStateHandle()))
}
