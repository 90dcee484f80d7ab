/*
 * Keeps one shared registry from event names to weakly held dispatchers. register adds a
 * dispatcher once per name, and unregister removes it from every name. dispatch calls onEvent
 * synchronously on the caller's thread and prunes collected references as it goes.
 */
package com.smart.base.event

import java.lang.ref.WeakReference

class EventBus {
    /**
     * Weak references let dispatchers be garbage collected without unregistering, and a name's key
     * stays even when its list empties.
     */
    private val dispatchers = mutableMapOf<String, MutableList<WeakReference<EventDispatcher>>>()

    companion object {
        private val instance: EventBus = EventBus()
        fun get(): EventBus = instance
    }

    fun register(name: Array<String>, newDispatcher: EventDispatcher) {
        name.forEach {
            register(it, newDispatcher)
        }
    }

    fun register(name: String, newDispatcher: EventDispatcher) {
        val list = dispatchers[name] ?: mutableListOf()
        // Drop collected references and skip dispatchers that are already registered
        list.toList().forEach {
            val dispatcher = it.get()
            if (dispatcher == null) {
                list.remove(it)
            }
            if (dispatcher == newDispatcher) {
                return
            }
        }
        list.add(WeakReference(newDispatcher))
        dispatchers[name] = list
    }

    fun unregister(dispatcher: EventDispatcher) {
        dispatchers.forEach {
            val list = it.value
            // Only the first match is removed per name, which is enough because register never
            // adds the same dispatcher twice.
            list.firstOrNull { it.get() == dispatcher }?.let { dispatcher ->
                list.remove(dispatcher)
            }
        }
    }

    fun dispatch(event: EventObtain) {
        // The loop runs over a snapshot, so pruning or re-registering inside onEvent cannot
        // disturb it.
        dispatchers[event.name]?.toList()?.forEach {
            val dispatcher = it.get()
            if (null == dispatcher) {
                dispatchers[event.name]?.remove(it)
            } else {
                dispatcher.onEvent(event)
            }
        }
    }
}
