/*
 * Integer codes for the down, move and up phases of a pointer action.
 */
package com.smart.ben.draw

object Action {
    const val ACTION_DOWN = 0
    const val ACTION_MOVE = 1
    const val ACTION_UP = 2
}
