/*
 * Groups a list of AiDraw records under one time and type string.
 */
package com.smart.smartpen.bean.ai

data class AiDataDraw(

        val time: String,

        val type: String,

        val list: List<AiDraw>
)
