/*
 * Holds an id, name and value, with value read from the JSON key "sortvalue".
 */
package com.smart.smartpen.bean.ai

import com.google.gson.annotations.SerializedName

data class AiModel(val id: String,

                   val name: String,

                   @SerializedName("sortvalue")
                   val value: String
)
