package com.weldavex.lib_pen.bean

/**
 * 问读写笔要电量的返回
 */
data class Battery(val INT_BATT_VAL: Int)
