/*
 * Draws a single-line account text field inside a rounded, bordered row, with a leading icon, an
 * optional password mask, a placeholder and a trailing clear icon. The caller owns the text: the
 * field shows `value` and reports each edit through `onValueChange`. A local `content` state,
 * created again whenever `value` changes, only decides whether the placeholder and the clear icon
 * appear.
 */
package com.smart.smartpen.ui.account.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme

@Composable
fun AccountInput(
    value: String = "",
    placeholder: String = "",
    isPassword: Boolean = false,
    leaderIcon: ImageVector = Icons.Rounded.Person,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onValueChange: (value: String) -> Unit = {}
) {
    // Local copy of the text, used for the placeholder and the clear button
    var content by remember(value) { mutableStateOf(value) }
    // The 24.dp corner radius is half the 48.dp height, so the border forms a full pill shape.
    Row(
        modifier = Modifier
            .height(48.dp)
            .fillMaxWidth()
            .border(
                width = 0.5.dp,
                color = SmartPenTheme.colors.fontDesc,
                shape = RoundedCornerShape(24.dp)
            )
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            imageVector = leaderIcon,
            contentDescription = null,
            tint = SmartPenTheme.colors.fontDesc
        )
        // `weight(1f)` gives the text area all the row width left over after the leading icon and
        // the optional clear icon.
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The field shows `value`, not `content`, so the visible text changes only when the
            // caller passes a new value back in.
            BasicTextField(
                value = value,
                onValueChange = {
                    content = it
                    onValueChange(it)
                },
                modifier = Modifier
                    .fillMaxWidth(),
                singleLine = true,
                textStyle = TextStyle.Default.copy(color = SmartPenTheme.colors.fontMain),
                keyboardOptions = keyboardOptions,
                visualTransformation = if (isPassword) {
                    // Only the drawn characters are masked; the text passed to `onValueChange`
                    // stays as typed.
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                }
            )
            // The placeholder sits in the same Box at TopStart, so it overlaps the empty field
            // instead of taking its own space.
            if (content.isEmpty()) {
                Text(text = placeholder, color = SmartPenTheme.colors.fontDesc)
            }

        }

        // The clear icon is shown only while the local copy holds text, so it disappears together
        // with the placeholder's return.
        if (content.isNotEmpty()) {
            Icon(
                imageVector = SmartIcons.Cancel,
                contentDescription = null,
                modifier = Modifier
                    .clickable {
                        // Emptying `content` first hides the icon and shows the placeholder at
                        // once, before the caller has passed back an empty value.
                        content = ""
                        onValueChange(content)
                    },
                tint = SmartPenTheme.colors.fontDesc
            )
        }
    }

}

@Preview
@Composable
fun AccountInputPreview() {
    SmartPenTheme {

    }
}
