/*
 * Same four float fields as DateOne, but a separate type, so one cannot be passed where the other
 * is expected.
 */
package com.weldavex.lib_pen.bean

data class DateRecord(val x:Float = 0f,val y:Float= 0f,val width:Float= 0f,val height:Float = 0f)
