/*
 * Holds a fixed, equal width and height as float constants.
 */
package com.smart.base.utils

object Custom {
    const val width = 23.622047f
    const val height = 23.622047f
}
