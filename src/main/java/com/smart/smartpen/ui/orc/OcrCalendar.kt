/*
 * Pairs a day number with a file path as a plain value holder.
 */
package com.smart.smartpen.ui.orc

data class OcrCalendar(
    val day: Int,
    val filePath: String,
)
