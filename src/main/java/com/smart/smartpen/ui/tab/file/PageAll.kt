/*
 * Declares the composable PageAll, which emits no UI elements when composed.
 */
package com.smart.smartpen.ui.tab.file

import androidx.compose.runtime.Composable

@Composable
fun PageAll() {
}
