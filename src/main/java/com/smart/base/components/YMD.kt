/*
 * Groups year, month and day integers into one value compared field by field.
 */
package com.smart.base.components

/**
 * Any field left out is 0, so YMD() holds three zeros.
 */
data class YMD(val year: Int = 0, val month: Int = 0, val day: Int = 0)
