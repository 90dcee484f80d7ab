/*
 * Backs a Float delegated property of a Preference holder with its prefs, reading and writing
 * under a key built on each access from the current uid when user is on.
 */
package com.smart.base.utils

import com.smart.base.account.AccountManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FloatProperty(private val name: String,
                    private val default: Float,
                    private val commit: Boolean = false,
                    private val user: Boolean = true)
    : ReadWriteProperty<Preference, Float> {
    override fun getValue(thisRef: Preference, property: KProperty<*>): Float {
        val prefix = if (user) AccountManager.get().uid else ""
        // With user on, uid "42" and name "zoom", the key is "42zoom"; with user off, just "zoom".
        val key = prefix + name.ifBlank { prefix + property.name }
        return thisRef.prefs.getFloat(key, default)
    }

    override fun setValue(thisRef: Preference, property: KProperty<*>, value: Float) {
        val prefix = if (user) AccountManager.get().uid else ""
        val key = prefix + name.ifBlank { prefix + property.name }
        thisRef.prefs.edit().apply {
            putFloat(key, value)
            if (commit) commit() else apply()
        }
    }
}
