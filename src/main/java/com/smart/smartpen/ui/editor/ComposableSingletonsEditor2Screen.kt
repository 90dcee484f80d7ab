/*
 * Holds composable lambdas as shared values for an editor screen's top bar: a 20dp share icon, a
 * top-bar button that wraps that icon, and an empty content block.
 */
package com.smart.smartpen.ui.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smart.base.components.TopAppBarCustomButton
import com.smart.smartpen.R

internal object ComposableSingletonsEditor2ScreenKt {
    /**
     * The image has no content description, so accessibility services get no label for it.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Image(
            painter = painterResource(
                id = R.drawable.icon_share_action,
            ),
            contentDescription = null,
            modifier = Modifier.size(size = 20.dp),
        )
    }

    // Share button shown in the top bar actions; the click does nothing
    val `lambda-2`: @Composable RowScope.() -> Unit = {
        TopAppBarCustomButton(
            onClick = {
            },
            content = `lambda-1`,
        )
    }

    /**
     * Renders nothing; fits a composable slot that must be filled but should show nothing.
     */
    val `lambda-3`: @Composable () -> Unit = {
    }
}
