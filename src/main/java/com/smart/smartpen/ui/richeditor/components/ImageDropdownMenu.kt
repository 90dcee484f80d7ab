/*
 * Shows a fixed three-item dropdown menu whose visibility the caller owns through expanded and
 * onDismissRequest. Picking an item first asks the caller to close the menu, then reports that
 * item's index through itemClick.
 */
package com.smart.smartpen.ui.richeditor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.smart.base.theme.SmartPenTheme

/**
 * The menu holds no open state of its own, so onDismissRequest must set expanded to false or the
 * menu stays shown.
 */
@Composable
fun ImageDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    itemClick: (wh: Int) -> Unit = {},
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { onDismissRequest() },
        modifier = Modifier
            .background(SmartPenTheme.colors.onPage)
            .width(180.dp),
        offset = DpOffset(
            x = 0.dp,
            y = 0.dp,
        ),

    ) {
        // The indexes follow the list order: "正常" sends 0, "小" sends 1 and "面" sends 2.
        DropdownMenuItem(
            text = {
                Text("正常")
            },
            onClick = {
                onDismissRequest()
                itemClick(0)
            }
        )
        DropdownMenuItem(
            text = {
                Text("小")
            },
            onClick = {
                onDismissRequest()
                itemClick(1)
            }
        )
        DropdownMenuItem(
            text = {
                Text("面")
            },
            onClick = {
                onDismissRequest()
                itemClick(2)
            }
        )
    }
}

/**
 * With itemClick left out, the default empty lambda runs on each click.
 */
@Preview
@Composable
fun ImageDropdownMenuPreview() {
    ImageDropdownMenu(
        expanded = true,
        onDismissRequest = {

        }
    )
}
