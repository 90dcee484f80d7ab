/*
 * Route keys for the navigation graph; RILI_LIST is the default start route.
 */
package com.smart.smartpen.ui.rili

object RiliDestinations {
    const val RILI_LIST = "rili_list"
    const val RILI_DETAIL = "rili_detail"
    const val RILI_ADD = "rili_add"
    const val RILI_CALENDAR = "rili_calendar"
    const val RILI_ADD_ALL = "rili_add_all"
}
