/*
 * Gson reads the JSON key article_id into id, and the other fields default to empty strings.
 */
package com.smart.smartpen.bean.message

import com.google.gson.annotations.SerializedName

data class DY(
    @SerializedName("article_id")
    val id: String = "",
    val title: String? = "",
    val content: String? = ""
)
