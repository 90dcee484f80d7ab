/*
 * Compile-time portrait dimensions; width 6070 equals the height defined in B5.
 */
package com.smart.base.utils

//B4 印刷纸张的尺寸 6070×8598
object B4 {
    const val width = 6070
    const val height = 8598
}
