/*
 * Holds one crop rectangle and its x/y offsets as observable Compose state, tagged by an integer
 * ID.
 */
package com.smart.smartpen.ui.orc

import android.graphics.RectF
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Each instance gets its own zero-valued offset states, because default arguments are evaluated on
 * every construction.
 */
data class RiliCropArea(
    val rectF: MutableState<RectF>,
    var offsetX:MutableState<Int> = mutableStateOf(0),
    var offsetY:MutableState<Int> = mutableStateOf(0),
    val areaID:Int = 0,
)
