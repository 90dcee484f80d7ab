/*
 * Holds Pic entries with an Int total, defaulting to an empty list and zero.
 */
package com.smart.smartpen.bean.file

data class PicList(val list: List<Pic>? = emptyList(),
                   val total: Int=0)
