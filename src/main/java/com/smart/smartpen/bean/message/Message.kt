/*
 * Holds one message entry with string id, title, stamp and pic, plus an integer view.
 */
package com.smart.smartpen.bean.message

data class Message(
    val id: String = "",
    val title: String? = "",
    val stamp: String? = "",
    val view: Int = 0,
    val pic: String? = ""
)
