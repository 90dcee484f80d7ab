package com.smart.base.components

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/** Previews a composable in light and in dark mode. */
@Preview(name = "Light", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class ThemeModePreview
