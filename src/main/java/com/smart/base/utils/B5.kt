/*
 * Compile-time portrait dimensions; height 6070 equals the width defined in B4.
 */
package com.smart.base.utils

//B5 印刷纸张的尺寸 4299×6070
object B5 {
    const val width = 4299
    const val height = 6070
}
