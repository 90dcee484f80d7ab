/*
 * Integer filter codes read by startEnd and toTypeString.
 */
package com.smart.smartpen.ui.rili.list

object RiliType{
    const val TODAY = 1
    const val WEEK = 2
    const val ALL = 3
    const val FINISH = 4
}
