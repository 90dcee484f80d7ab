/*
 * Draws a share-and-manage sheet for a rich-editor note as a Compose column: a header with a title
 * image, two text lines and a close icon, then a rounded card of three action rows (copy text,
 * export PDF, export Word), then a separate rounded delete button. The sheet keeps no state of its
 * own. Each action row and the delete button pass their tap to one method on the given
 * RichEditorViewModel, and only the close icon calls close. No action calls close, so the sheet
 * stays open after an action unless something outside this function closes it.
 */
package com.smart.smartpen.ui.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.components.NormalLine
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.richeditor.RichEditorViewModel

@Composable
fun ShareSheet(
    viewModel: RichEditorViewModel,
    close: () -> Unit = {}
) {
    Column(
        modifier = Modifier.background(SmartPenTheme.colors.page),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.note_share_title),
                contentDescription = null,
                modifier = Modifier.height(36.dp),
                contentScale = ContentScale.FillHeight
            )
            Spacer(modifier = Modifier.width(10.dp))
            // weight(1f) gives this text column all the width left after the title image, spacer
            // and close icon, which pushes the close icon to the right end of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("笔记本")
                Text("笔记本", color = SmartPenTheme.colors.fontDesc)
            }

            Image(
                painter = painterResource(R.drawable.actionsheet_close),
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp)
                    .clickable {
                        close()
                    }
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        NormalLine()

        Spacer(modifier = Modifier.height(16.dp))
        // Modifier order matters here. Padding insets the card 12.dp from the sheet edges, and
        // clip and border use the same 12.dp rounded shape. The background comes after both, so
        // the fill stays inside the rounded outline.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 0.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, SmartPenTheme.colors.divider, RoundedCornerShape(12.dp))
                .background(SmartPenTheme.colors.onPage),
            horizontalAlignment = Alignment.Start
        ) {
            // Padding is applied before clickableX, so whatever clickableX attaches covers only
            // the area inside the 18.dp and 10.dp padding.
            Row(
                modifier = Modifier
                    .padding(horizontal = 18.dp, vertical = 10.dp)
                    .clickableX(){
                        viewModel.copyText()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("复制文本")
                // The weighted spacer takes up the free width, so the label sits at the left and
                // the icon at the right; the export rows below use the same layout.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(R.drawable.share_icon_copy),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp)
                )
            }

            NormalLine()

            Row(
                modifier = Modifier
                    .padding(horizontal = 18.dp, vertical = 10.dp)
                    .clickableX(){
                        viewModel.exportPdf()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("导出PDF")
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(R.drawable.icon_share_pdf),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp)
                )
            }

            NormalLine()

            Row(
                modifier = Modifier
                    .padding(horizontal = 18.dp, vertical = 10.dp)
                    .clickableX(){
                        viewModel.exportWord()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("导出Word")
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(R.drawable.icon_share_word),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp)
                )
            }

            NormalLine()
        }

        Spacer(modifier = Modifier.height(16.dp))

        // fillMaxWidth followed by horizontal padding makes a full-width button inset 12.dp from
        // each side. The vertical padding comes after the background but before clickableX, so it
        // adds height to the filled area while clickableX sees only the inner region.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, SmartPenTheme.colors.divider, RoundedCornerShape(12.dp))
                .background(SmartPenTheme.colors.onPage)
                .padding(vertical = 12.dp)
                .clickableX(){
                    // The delete tap goes straight to the view model; the sheet shows no
                    // confirmation first.
                    viewModel.delete()
                }
            ,
            contentAlignment = Alignment.Center

        ) {
            Text("删除", color = SmartPenTheme.colors.fontMain, fontSize = 16.sp)
        }

        // This bottom spacer matches the 16.dp top spacer, so the content has equal margins above
        // and below.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
