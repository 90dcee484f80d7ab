/*
 * Holds a product entry for Gson; unlike Page, bookNum is a String and totalNum, read from
 * "totalnum", defaults to 0.
 */
package com.smart.smartpen.bean.ben

import com.google.gson.annotations.SerializedName

data class Product(
    val id: String = "",
    val name: String = "",
    val pic: String = "",
    val num: Int = 0,
    val isDefault: String = "",
    @SerializedName("totalnum")
    val totalNum: Int = 0,
    val bookNum: String = "",
    val stamp: String = "",
)
