/*
 * Route names FileNavGraph registers for the list and detail screens.
 */
package com.smart.smartpen.ui.file

object FileDestinations {
    const val LIST = "list"

    const val DETAIL = "detail"
}
