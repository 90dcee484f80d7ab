/*
 * Names three stroke levels as the int constants 0, 1 and 2.
 */
package com.smart.ben.draw

object StrokeWidth {
    const val Thin = 0
    const val Medium = 1
    const val Thick = 2
}
