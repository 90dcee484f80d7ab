/*
 * Mirrors Note field for field, except url holds a list of Audio entries instead of one string;
 * all defaults are empty or 0.
 */
package com.smart.smartpen.bean.note

import com.smart.smartpen.bean.ben.Audio

data class NoteDetail(
    val id: String = "",
    val title: String? = "",
    val time: Long = 0,
    val summary: String? = "",
    val content: String? = "",
    val pic: String? = "",
    val url: List<Audio>? = emptyList(),
    val jsonUrl: String? = "",
    val stamp: String? = ""
)
