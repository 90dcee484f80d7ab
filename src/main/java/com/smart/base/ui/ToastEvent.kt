/*
 * Holds toast display state; the defaults describe a hidden, empty, white toast.
 */
package com.smart.base.ui

import androidx.compose.ui.graphics.Color

data class ToastEvent(
	val show: Boolean = false,
	val msg: String = "",
	val duration: Int = 3000,
	val color: Color = Color.White
)
