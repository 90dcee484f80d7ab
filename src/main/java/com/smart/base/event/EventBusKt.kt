/*
 * Lets any string, such as a Topic name, post to the shared bus.
 */
@file:JvmName("EventBusKt")

package com.smart.base.event

fun String.postEvent(value: Any? = null) {
    EventBus.get().dispatch(EventObtain(this, value))
}
