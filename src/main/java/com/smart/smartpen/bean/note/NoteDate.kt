package com.smart.smartpen.bean.note

/**
 * Groups notes under one date string; list defaults empty but may still be null.
 */
data class NoteDate(
    val date: String = "",
    val list: List<Note>? = emptyList()
)
