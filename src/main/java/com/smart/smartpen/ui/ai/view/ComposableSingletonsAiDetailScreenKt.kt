/*
 * Keeps fixed composable lambdas for the AI detail screen: a share icon and an empty block.
 */
package com.smart.smartpen.ui.ai.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smart.smartpen.R

internal object `ComposableSingletons$AiDetailScreenKt` {
    // Share action icon
    internal val lambda_1: @Composable (() -> Unit) =
        @Composable {
            // A null contentDescription marks the icon as decorative for accessibility, and the
            // size fixes it at 20 dp.
            Image(
                painterResource(R.drawable.icon_share_action),
                null,
                modifier = Modifier.size(20.dp)
            )
        }

    /**
     * Renders nothing when invoked.
     */
    internal val lambda_2: @Composable (() -> Unit) =
        @Composable {
        }
}
