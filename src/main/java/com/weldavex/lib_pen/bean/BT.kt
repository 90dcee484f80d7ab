package com.weldavex.lib_pen.bean

/**
 * 读写笔的蓝牙信息
 */
data class BT(val address: String, val name: String)
