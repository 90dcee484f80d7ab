/*
 * Holds four immutable float values: x, y, w and h.
 */
package com.smart.ben.draw

data class RiLiDateOne(val x: Float, val y: Float, val w: Float, val h: Float)
