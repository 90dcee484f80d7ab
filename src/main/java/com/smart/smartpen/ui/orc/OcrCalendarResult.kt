/*
 * Holds one dated calendar entry; duration and url default to empty strings when omitted.
 */
package com.smart.smartpen.ui.orc

data class OcrCalendarResult(
    val day: Int,
    val month: Int,
    val year: Int,
    val date: String,
    val title: String,
    val content: String,
    val duration: String = "",
    val url: String = "",
)
