/*
 * Compile-time portrait dimensions; width 3496 equals the height defined in A6.
 */
package com.smart.base.utils

// A5 印刷纸张的尺寸 3496×4961
object A5 {
	const val width = 3496
	const val height = 4961
}
