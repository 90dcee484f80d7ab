/*
 * Pairs a nullable list of AiDraw with an integer total.
 */
package com.smart.smartpen.bean.ai

data class AiDrawList(val list: List<AiDraw>?, val total: Int)
