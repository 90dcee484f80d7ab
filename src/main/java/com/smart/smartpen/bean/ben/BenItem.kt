/*
 * Holds one item's metadata together with its command regions and pen-library layout objects, with
 * SerializedName mapping JSON keys such as sizeX, sizeY, isopen, totalpage and list onto clearer
 * property names.
 */
package com.smart.smartpen.bean.ben

import com.google.gson.annotations.SerializedName
import com.weldavex.lib_pen.bean.Canvas
import com.weldavex.lib_pen.bean.GridInfo
import com.weldavex.lib_pen.bean.Write

/**
 * write, draw, depict and grid are nullable and have no default, so users must null-check them;
 * cmds and canvas default to empty lists.
 */
data class BenItem(

    val pid: String = "",
    val type: Int = 0,
    val bookNum: Int = 0,
    val name: String = "",
    val pic: String = "",
    @SerializedName("sizeX")
    val width: Float = 0f,
    @SerializedName("sizeY")
    val height: Float = 0f,
    @SerializedName("isopen")
    val isOpen: Boolean = false,

    @SerializedName("totalpage")
    val total: Int = 0,
    val direction: Int = 0,
    val used: Int = 0,
    val desc: String = "",
    val timeFormat: String = "",
    @SerializedName("list")
    val cmds: List<CmdItem> = emptyList(),
    val write: Write?,
    val draw: Write?,
    val depict: Write?,
    val grid: GridInfo?,
    val canvas: List<Canvas> = emptyList()
)
