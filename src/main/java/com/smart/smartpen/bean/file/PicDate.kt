/*
 * Pairs a date string with its Pic entries; the list may be null.
 */
package com.smart.smartpen.bean.file

data class PicDate(val  date:String="", val list: List<Pic>? = emptyList())
