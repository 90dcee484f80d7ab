/*
 * Renders a list of notes as a padded container of tappable rows separated by dotted dividers.
 * Notes draws each Note through NoteItem and places a DashLine between rows but not after the last
 * one. Tapping a row opens EditorActivity with the note's id passed in a Bundle. NoteItem reads
 * the current Context as a BaseActivity, so these composables have to be hosted inside one.
 */
package com.smart.smartpen.ui.tab.components

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.DottedShape
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.utils.hourMinute
import com.smart.smartpen.R
import com.smart.smartpen.bean.note.Note
import com.smart.smartpen.ui.editor.EditorActivity
import com.smart.smartpen.ui.tab.container

@Composable
fun DashLine() {
    // The divider is the background of an empty Spacer shaped by DottedShape with a 10dp step, so
    // the 1dp height sets the stroke thickness.
    Spacer(
        modifier = Modifier
            .height(1.dp)
            .fillMaxWidth()
            .background(Color.Gray, DottedShape(step = 10.dp))
    )
}

@Composable
fun NoteItem(
    note: Note = Note()
) {

    // The cast throws ClassCastException if the hosting Context is not a BaseActivity.
    val activity = LocalContext.current as BaseActivity
    Column(
        modifier = Modifier.clickableX {
            val bundle = Bundle()
            // The note is handed to the editor under the key "id"; a null id is stored as null.
            bundle.putString("id", note.id)
            EditorActivity.start(activity, bundle)
        },
    ) {
        Spacer(modifier = Modifier.height(18.dp))
        // A null title is shown as an empty text rather than skipped, unlike the summary below.
        Text(
            text = note.title ?: "",
            color = SmartPenTheme.colors.fontTitle,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        // For a null or empty summary, both the text and its 10dp gap are left out, so the footer
        // row sits directly under the title.
        if (!note.summary.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = note.summary ?: "",
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }

        Row(
            modifier = Modifier.height(48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.flag_text),
                contentDescription = null,
                modifier = Modifier.size(16.dp))

            Spacer(modifier = Modifier.width(4.dp))
            Text(text = "备忘录",
                color = Color(0xFFC19E09),
                fontSize = 12.sp,)

            // The extra icon appears only when url equals the string "1"; a null url is treated as
            // empty and hides it.
            if((note.url ?: "") == "1"){
                Spacer(modifier = Modifier.width(4.dp))
                Image(
                    painter = painterResource(id = R.drawable.record_file_size),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp))
            }

            // The weighted spacer takes all remaining width, pushing the time text to the right
            // edge.
            Spacer(modifier = Modifier.weight(1f))

            // A null stamp becomes an empty string before hourMinute is applied.
            Text(
                text = (note.stamp ?: "").hourMinute(),
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp,
            )
        }
    }
}

@Composable
fun Notes(items: List<Note>) {
    Column(
        modifier = Modifier
            .container(SmartPenTheme.colors.onPage)
            .padding(horizontal = 20.dp),

    ) {
        items.forEachIndexed { index, note ->
            NoteItem(note = note)
            // With three notes, dividers follow indices 0 and 1 only; an empty list draws nothing
            // inside the container.
            if (index != items.size - 1) {
                DashLine()
            }
        }

    }
}
