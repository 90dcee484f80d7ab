/*
 * Callback the bus calls for each event posted under a registered name.
 */
package com.smart.base.event

interface EventDispatcher {
    fun onEvent(event: EventObtain)
}
