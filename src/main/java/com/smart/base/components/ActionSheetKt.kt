/*
 * Compose side of the action sheet. The dialog hosts the ActionSheet composable, giving it the
 * dialog and the builder's items. ActionSheetItem draws one action as a full-width 48dp row with
 * its text centred, and forwards taps to onClick. The preview builds a three-item sheet through
 * the Builder and shows it, and each item's handler dismisses the dialog it receives.
 */
package com.smart.base.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun ActionSheet(
    actionSheet: ActionSheet,
    items: List<Pair<String, (ActionSheet) -> Unit>> = emptyList()
) {
}

/**
 * 菜单项
 */
@Composable
fun ActionSheetItem(
    text: String,
    color: Color,
    onClick: () -> Unit
) {
    // With indication set to null a tap still fires onClick but draws no ripple or pressed
    // highlight.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null            ) { onClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Text(text, color = color)
    }
}

@Preview
@Composable
fun ActionSheetPreview() {
    val context = LocalContext.current
    // Each preview item's handler receives the built dialog as "it", so tapping any item closes
    // the sheet.
    ActionSheet.Builder(context)
        .addItem("选项一") { it.dismiss() }
        .addItem("选项二") { it.dismiss() }
        .addItem("选项三") { it.dismiss() }
        .build()
        .show()

}
