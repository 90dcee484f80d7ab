/*
 * Shows notes grouped by date in a scrolling list, with a date header followed by that day's notes
 * for each group, and asks the view model for more notes once the trailing item is composed.
 */
package com.smart.smartpen.ui.tab.file

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.smart.smartpen.bean.note.NoteDate
import com.smart.smartpen.ui.tab.components.Notes
import com.smart.smartpen.ui.tab.components.Today

@Composable
fun PageNotes(state: LazyListState, viewModel: FileViewModel, notes: List<NoteDate>) {
    LazyColumn(
        state = state,
        verticalArrangement = Arrangement.spacedBy(14.dp),
        contentPadding = PaddingValues(bottom = 50.dp)
    ) {
        itemsIndexed(notes) { _, noteDate ->
            val nodeDetailList = noteDate.list ?: return@itemsIndexed
            Today(noteDate.date)
            Spacer(modifier = Modifier.height(14.dp))
            Notes(nodeDetailList)
        }
        // Reaching the end of the list triggers loading the next page
        item {
            // Keyed on the view model, the effect runs once each time the trailing item enters
            // composition, not on every recomposition.
            LaunchedEffect(viewModel) {
                viewModel.loadNotes()
            }
        }
    }
}
