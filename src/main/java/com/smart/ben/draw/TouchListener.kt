/*
 * Single-method callback, taking no arguments, for reporting a touch.
 */
package com.smart.ben.draw

interface TouchListener {
    fun onTouch()
}
