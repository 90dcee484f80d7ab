/*
 * Holds a composable lambda that renders AiHeader with no arguments when invoked.
 */
package com.smart.smartpen.ui.tab.aiview

import androidx.compose.runtime.Composable

val lambda1 = @Composable {
    AiHeader()
}
