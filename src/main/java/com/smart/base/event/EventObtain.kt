/*
 * Carries an event through the bus: name selects the dispatchers, and value holds optional data.
 */
package com.smart.base.event

data class EventObtain(
    val name: String,
    val value: Any? = null
)
