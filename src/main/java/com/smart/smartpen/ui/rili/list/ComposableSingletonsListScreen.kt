/*
 * Defines a fixed composable lambda that draws the rili_action drawable as a 20 dp image with no
 * content description, so it gets no accessibility label.
 */
package com.smart.smartpen.ui.rili.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smart.smartpen.R

internal val lambda1: @Composable () -> Unit = {
    Image(
        painterResource(R.drawable.rili_action),
        contentDescription = null,
        modifier = Modifier.size(20.dp)
    )
}
