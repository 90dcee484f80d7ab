/*
 * Compile-time portrait dimensions; height 3496 equals the width defined in A5.
 */
package com.smart.base.utils

// A6 印刷纸张的尺寸 2480×3496
object A6 {
	const val width = 2480
	const val height = 3496
}
