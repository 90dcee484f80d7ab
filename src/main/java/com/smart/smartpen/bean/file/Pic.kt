/*
 * Holds four string fields, id, pic, title and stamp; only stamp may be null.
 */
package com.smart.smartpen.bean.file

data class Pic(   val id: String = "",
                 val pic: String = "",
                 val title: String = "",
                 val stamp: String?="")
