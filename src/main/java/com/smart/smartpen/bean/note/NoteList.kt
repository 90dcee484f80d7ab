package com.smart.smartpen.bean.note

/**
 * Carries a list of notes with an Int total; defaults are an empty list and 0.
 */
data class NoteList(
    val list: List<Note>? = emptyList(),
    val total: Int = 0
)
