/*
 * Holds one drawing record as strings; only stamp may be null, and createPic is read from the JSON
 * key "Creatpic".
 */
package com.smart.smartpen.bean.ai

import com.google.gson.annotations.SerializedName

data class AiDraw(val id: String,

                  val content: String,

                  val engine: String,

                  val stamp: String?,

                  val pic: String,

                  @SerializedName("Creatpic")
                  val createPic: String
)
