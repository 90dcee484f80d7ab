/*
 * Holds one PageItem plus its book's numbering and sizeX/sizeY; the JSON key "totalnum" fills
 * totalNum.
 */
package com.smart.smartpen.bean.ben

import com.google.gson.annotations.SerializedName

data class Page(
    val page: PageItem = PageItem(),
    val name: String = "",
    val num: Int = 1,
    @SerializedName("totalnum")
    val totalNum: Int = 1,
    val bookNum: Int = 0,
    val sizeX: Float = 0f,
    val sizeY: Float = 0f,
    val bookStartPage: Int = 1
)
