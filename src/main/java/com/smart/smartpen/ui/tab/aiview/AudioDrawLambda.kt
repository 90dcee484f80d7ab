package com.smart.smartpen.ui.tab.aiview

import androidx.compose.runtime.Composable

// Composable content that draws nothing
val audioDrawLambda1 = @Composable {
}
