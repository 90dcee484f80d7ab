/*
 * Keeps one CorpOverlayControl across recompositions of the calling composable.
 */
package com.smart.base.components.cropoverlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberCropOverlayControl() = remember { CorpOverlayControl() }
