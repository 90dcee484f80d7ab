package com.weldavex.lib_pen.bean

/**
 * 读写笔的蓝牙信息以及RSSI
 */
data class APBt(val STRING_PEN_MAC_ADDRESS: String, val STRING_DEVICE_NAME: String, val STRING_DEVICE_RSSI: Int)
