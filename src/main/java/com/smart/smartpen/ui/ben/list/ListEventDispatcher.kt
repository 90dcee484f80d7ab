/*
 * Contract that exposes a read-only current page number for implementers to supply.
 */
package com.smart.smartpen.ui.ben.list

interface ListEventDispatcher {
    val currentPage: Int
}
