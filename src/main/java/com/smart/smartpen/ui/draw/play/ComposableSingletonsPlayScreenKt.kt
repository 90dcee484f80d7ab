/*
 * Holds one stored composable lambda that draws the share-action icon at 20dp.
 */
package com.smart.smartpen.ui.draw.play

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.smart.smartpen.R

internal object `ComposableSingletons$PlayScreenKt` {
    /**
     * As a field of an object, this lambda is created once and the same instance is reused
     * wherever it is referenced. A null contentDescription marks the icon as decorative for
     * accessibility services.
     */
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        Image(
            painter = painterResource(R.drawable.icon_share_action),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
    }
}
