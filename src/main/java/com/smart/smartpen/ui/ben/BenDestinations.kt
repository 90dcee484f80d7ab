/*
 * Route names shared by the NavHost and its navigate calls, so each must be unique.
 */
package com.smart.smartpen.ui.ben

object BenDestinations {
    const val BEN_HOME = "ben_home"
    const val BEN_LIST = "ben_list"
}
