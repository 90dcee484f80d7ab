/*
 * Route strings for the draw screens; DRAW is matched in DrawActivity's back handling.
 */
package com.smart.smartpen.ui.draw

object DrawDestinations {
    const val DRAW = "draw"
    const val PLAY = "play"
}
