/*
 * One crop area: its size as an origin-based state rectangle, its position as observable integer
 * offsets, and a random UUID identifier.
 */
package com.smart.base.components.cropoverlay

import android.graphics.RectF
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.UUID

data class CropArea(
    val rectF: MutableState<RectF>,
    var offsetX: MutableState<Int> = mutableStateOf(0),
    var offsetY: MutableState<Int> = mutableStateOf(0),
    val areaID: String = UUID.randomUUID().toString(),
)
