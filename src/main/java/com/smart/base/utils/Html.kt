/*
 * Joins lines of text either as paragraph-wrapped HTML or as a plain summary cut to a length.
 */
package com.smart.base.utils

fun List<String>.toHtml(): String {
    if (isEmpty()) return ""
    return StringBuilder().apply {
        this@toHtml.forEach {
            append("<p>$it</p>")
        }
    }.toString()
}

fun List<String>.toSummary(len: Int = 50): String {
    if (isEmpty()) return ""
    return StringBuilder().apply {
        this@toSummary.forEach {
            if (length > len) {
                return@forEach
            }
            // For ["abc", "defg"] and len 5, "abc" fits, then "de" fills the rest, giving "abcde".
            if (length + it.length > len) {
                val sub = it.substring(0, len - length)
                append(sub)
            } else {
                append(it)
            }
        }
    }.toString()
}
