/*
 * Holds one shared composable that draws the share-action drawable as a 20dp image with no content
 * description, for reuse wherever the top screen needs that icon.
 */
package com.smart.smartpen.ui.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smart.smartpen.R

internal object ComposableSingletonsTopScreenKt {
    val `lambda-1`: @Composable () -> Unit = {
        Image(
            painter = painterResource(
                id = R.drawable.icon_share_action,
            ),
            contentDescription = null,
            modifier = Modifier.size(size = 20.dp),
        )
    }
}
