/*
 * Declares a composable that emits nothing, so calling it renders no UI.
 */
package com.smart.smartpen.ui.device.empty

import androidx.compose.runtime.Composable

@Composable
fun EmptyScreen() {
}
