/*
 * Holds one note's fields; every property has a default, so Note() yields empty strings and time
 * 0.
 */
package com.smart.smartpen.bean.note

data class Note(
    val id: String = "",
    val title: String? = "",
    val time: Long = 0,
    val summary: String? = "",
    val content: String? = "",
    val pic: String? = "",
    val url: String? = "",
    val jsonUrl: String? = "",
    val stamp: String? = ""
)
