/*
 * Holds a reusable composable that draws the save drawable at 20dp with no content description.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.smart.smartpen.R

internal object ComposableSingletonsDrawScreenKt {
  /**
   * The object's val is set up once, so every use shares the same lambda instance.
   */
  internal val lambda_1: @Composable() () -> Unit = @Composable {
    Image(painter = painterResource(R.drawable.draw_save), contentDescription = null, modifier =
        Modifier.size(20.dp))
  }
}
