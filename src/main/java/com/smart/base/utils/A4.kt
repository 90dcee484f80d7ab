/*
 * Compile-time constants, inlined at each use; height exceeds width, so portrait.
 */
package com.smart.base.utils

// A4 印刷纸张的尺寸 4970×7040
object A4 {
	const val width = 4970
	const val height = 7040
}
