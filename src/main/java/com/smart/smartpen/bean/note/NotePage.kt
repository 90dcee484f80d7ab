package com.smart.smartpen.bean.note

/**
 * Wraps a single page number, which defaults to 1 when not given.
 */
data class NotePage(
    val page: Int = 1
)
