package com.smart.smartpen.ui.tab.aiview

import androidx.compose.runtime.Composable

// Composable content that draws nothing
val writeDrawLambda1 = @Composable {
}
