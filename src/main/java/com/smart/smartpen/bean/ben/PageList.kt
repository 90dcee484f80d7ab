/*
 * Carries Page's book fields but with a list of PageItem, which starts empty and keeps counts at
 * 1.
 */
package com.smart.smartpen.bean.ben

import com.google.gson.annotations.SerializedName

data class PageList(
    val list: List<PageItem> = emptyList(),
    val name: String = "",
    val num: Int = 1,
    @SerializedName("totalnum")
    val totalNum: Int = 1,
    val bookNum: Int = 0,
    val bookStartPage: Int = 1,
    val sizeX: Float = 0f,
    val sizeY: Float = 0f
)
