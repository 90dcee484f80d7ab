/*
 * Describes one named command area as a rectangle, with SerializedName mapping the coordinateX,
 * coordinateY, sizewidth and sizeheight JSON keys onto x, y, width and height.
 */
package com.smart.smartpen.bean.ben

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a no-argument instance is an unnamed zero-size area at the origin.
 */
data class CmdItem(
    val id: String = "",
    val name: String = "",
    @SerializedName("ename")
    val eName: String = "",
    @SerializedName("coordinateX")
    val x: Float = 0f,
    @SerializedName("coordinateY")
    val y: Float = 0f,
    @SerializedName("sizewidth")
    val width: Float = 0f,
    @SerializedName("sizeheight")
    val height: Float = 0f
)
