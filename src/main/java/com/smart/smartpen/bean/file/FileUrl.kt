/*
 * Wraps a single url string that defaults to empty.
 */
package com.smart.smartpen.bean.file

data class FileUrl(val url:String = "")
