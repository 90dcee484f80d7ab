/*
 * Holds one product's description as read from JSON by Gson, with @SerializedName mapping the
 * feed's keys such as sizeX, isopen, totalpage and list onto clearer property names.
 */
package com.smart.smartpen.bean.ben

import com.google.gson.annotations.SerializedName
import com.weldavex.lib_pen.bean.Canvas
import com.weldavex.lib_pen.bean.GridInfo
import com.weldavex.lib_pen.bean.Write

/**
 * Page width and height come from sizeX and sizeY, bookStartPage and startPage both default to 1,
 * and listnumone and listluyin each default to an empty CmdItem; write, grid, draw and depict have
 * no default and may be null.
 */
data class ProductInfo(
    val pid: String? = "",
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
    val grid: GridInfo?,
    val draw: Write?,
    val depict: Write?,
    val canvas: List<Canvas> = emptyList(),
    val date: String? = "",
    val num: String? = "",
    val bookStartPage: Int = 1,
    @SerializedName("startpage")
    val startPage: Int = 1,
    val videoURL: String? = "",
    @SerializedName("listnumone")
    val dateOne: CmdItem? = CmdItem(),
    @SerializedName("listluyin")
    val dateRecord: CmdItem? = CmdItem()
)
