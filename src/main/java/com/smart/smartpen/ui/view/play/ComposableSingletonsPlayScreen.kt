/*
 * Holds a reusable composable that draws the share-action drawable as a 20 dp icon.
 */
package com.smart.smartpen.ui.view.play

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.smart.smartpen.R

internal val playScreenLambda1: @Composable () -> Unit = @Composable {
    // The positional null is the content description, so accessibility services treat this image
    // as decorative.
    Image(
        painter = painterResource(id = R.drawable.icon_share_action), null,
        modifier = Modifier.size(20.dp)
    )
}
