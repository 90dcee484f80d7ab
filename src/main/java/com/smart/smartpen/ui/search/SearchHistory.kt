/*
 * An empty-bodied search history composable and a preview rendering it on a background.
 */
package com.smart.smartpen.ui.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
fun SearchHistory() {

}

@Preview(showBackground = true)
@Composable
fun SearchHistoryPreview() {
    SearchHistory()
}
