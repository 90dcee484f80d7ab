/*
 * Immutable data class pairing a device name with an address.
 */
package com.weldavex.lib_pen

data class DeviceItem(val name:String = "" ,val address:String = "")
