/*
 * Holds a composable lambda that draws the share action icon at 20dp with no content description,
 * ready to pass wherever icon content is expected.
 */
package com.smart.smartpen.ui.view.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smart.smartpen.R

internal val `lambda-1`: @Composable () -> Unit = { Image(painter = painterResource(id = R.drawable.icon_share_action), contentDescription = null, modifier = Modifier.size(20.dp)) }
