/*
 * Holds one prebuilt composable lambda that draws the share action icon at 20 dp with no content
 * description, so callers can reuse the same instance.
 */
package com.smart.smartpen.ui.play

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smart.smartpen.R

@Suppress("ktlint:standard:class-naming", "ktlint:standard:property-naming")
object `ComposableSingletons$PlayScreenKt` {
    // Share action icon
    internal val lambda_1: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.icon_share_action),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
    }
}
