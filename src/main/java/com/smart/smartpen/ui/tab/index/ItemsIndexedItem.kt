/*
 * Renders one lazy-list entry as a dated note group: the date header, a 14 dp gap, then the notes.
 */
package com.smart.smartpen.ui.tab.index

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.smart.smartpen.bean.note.NoteDate
import com.smart.smartpen.ui.tab.components.Notes
import com.smart.smartpen.ui.tab.components.Today

@Composable
internal fun LazyItemScope.ItemsIndexedItem(index: Int, items: List<Any?>) {
    // Throws ClassCastException if the entry at this index is not a NoteDate.
    val item = items[index] as NoteDate
    // A null list renders nothing, not even the date.
    item.list?.apply {
        Today(item.date)
        Spacer(Modifier.height(14.dp))
        Notes(this)
    }
}
