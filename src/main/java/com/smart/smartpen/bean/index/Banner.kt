/*
 * Holds one banner entry: a required id, an optional picture and link, and an integer sort value.
 */
package com.smart.smartpen.bean.index

data class Banner(
    val id: String,
    val pic: String?,
    val sort: Int,
    val url: String?
)
