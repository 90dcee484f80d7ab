package com.smart.smartpen.bean.note

/**
 * Holds only a note id string, which is empty by default.
 */
data class SaveNote(
    val id: String = ""
)
