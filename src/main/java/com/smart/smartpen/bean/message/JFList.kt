/*
 * Pairs a list of JF entries with an integer total, which default to an empty list and zero.
 */
package com.smart.smartpen.bean.message

data class JFList(
    val news: List<JF>? = emptyList(),
    val total: Int = 0
)
