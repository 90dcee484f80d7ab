/*
 * Shows a three-entry dropdown on the theme's onPage colour; picking an entry closes it through
 * onDismissRequest, then passes the entry's position (0, 1 or 2) to itemClick.
 */
package com.smart.smartpen.ui.richeditor.components

import androidx.compose.foundation.background
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.smart.base.theme.SmartPenTheme

@Composable
fun AudioDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    itemClick: (Int) -> Unit = {}
){
    // Open state belongs to the caller: an outside tap only calls onDismissRequest, which must set
    // expanded to false.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { onDismissRequest() },
        modifier = Modifier.background(SmartPenTheme.colors.onPage)
    ){
        DropdownMenuItem(
            text = audioDropdownMenuLambda1,
            onClick = {
                onDismissRequest()
                itemClick(0)
            }
        )

        DropdownMenuItem(
            text = audioDropdownMenuLambda2,
            onClick = {
                onDismissRequest()
                itemClick(1)
            }
        )

        DropdownMenuItem(
            text = audioDropdownMenuLambda3,
            onClick = {
                onDismissRequest()
                itemClick(2)
            }
        )
    }
}

@Preview
@Composable
fun AudioDropdownMenuPreview(){
    // itemClick keeps its no-op default, so the preview only renders the open menu.
    AudioDropdownMenu(expanded = true, onDismissRequest = {})
}
