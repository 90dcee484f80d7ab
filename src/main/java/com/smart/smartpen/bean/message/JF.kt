/*
 * Holds one JF entry whose id, title, stamp and num are all strings that default to empty.
 */
package com.smart.smartpen.bean.message

data class JF(
    val id: String = "",
    val title: String? = "",
    val stamp: String? = "",
    val num: String? = ""
)
