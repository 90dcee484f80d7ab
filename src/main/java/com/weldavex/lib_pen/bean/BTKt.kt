@file:JvmName("BTKt")

package com.weldavex.lib_pen.bean

/**
 * 取得低16位里的低8位
 */
fun Int.value(): Int = (this.toInt() and 0xFF)

/**
 * 是否在充电
 */
fun Int.isCharging(): Boolean = ((this.toInt() and 0xFF00) == 256 || this.toInt() == 32767)
