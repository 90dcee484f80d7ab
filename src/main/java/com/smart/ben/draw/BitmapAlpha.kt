/*
 * Pairs an optional bitmap with the alpha to draw it at, 0.9 by default.
 */
package com.smart.ben.draw

import android.graphics.Bitmap

data class BitmapAlpha(val bitmap: Bitmap? = null, val alpha: Float = 0.9f)
