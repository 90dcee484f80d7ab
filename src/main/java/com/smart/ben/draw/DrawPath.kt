package com.smart.ben.draw

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color

/**
 * A Path class object, which contains all data to draw a single path to canvas each time
 * when we move our finger over the canvas component
 */

internal data class DrawPath(
    /**
     * Path object for setting all points offsets
     */
    val points: SnapshotStateList<Offset> = mutableStateListOf(),
    var color: Color,
    var strokeWidth: Float,
    var wid: Int = 0
)
