/*
 * Holds one page's id and string resource fields for Gson; isShow is a string flag defaulting to
 * "0", and nullable fields accept JSON null.
 */
package com.smart.smartpen.bean.ben

import com.google.gson.annotations.SerializedName

data class PageItem(
    val id: String = "",
    val svg: String = "",
    val bookNum: String? = "",
    val currentPage: Int = 0,
    val pic: String? = "",
    @SerializedName("isshow")
    val isShow: String = "0",
    val content: String? = "",
    @SerializedName("canvasurl")
    val canvasUrl: String? = "",
    val jsonUrl: String?= ""
)
