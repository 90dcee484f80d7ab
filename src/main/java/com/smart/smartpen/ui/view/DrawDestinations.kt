/*
 * Route names shared by the draw navigation graph.
 */
package com.smart.smartpen.ui.view

object DrawDestinations {
    const val DRAW = "draw"
    const val PLAY = "play"
}
