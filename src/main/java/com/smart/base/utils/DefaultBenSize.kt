/*
 * Holds a fixed integer width and height as compile-time constants.
 */
package com.smart.base.utils

object DefaultBenSize {
    const val width = 3496
    const val height = 4961
}
