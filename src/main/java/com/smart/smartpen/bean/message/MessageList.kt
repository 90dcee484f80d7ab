/*
 * Pairs a list of Message entries with an integer total, which default to an empty list and zero.
 */
package com.smart.smartpen.bean.message

data class MessageList(
    val news: List<Message>? = emptyList(),
    val total: Int = 0
)
