/*
 * Backs an Int delegated property of a Preference holder with its prefs, building the key on every
 * read and write so user-scoped values switch with the current AccountManager uid.
 */
package com.smart.base.utils

import com.smart.base.account.AccountManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IntProperty(private val name: String,
                  private val default: Int,
                  private val commit: Boolean = false,
                  private val user: Boolean = true)
    : ReadWriteProperty<Preference, Int> {
    override fun getValue(thisRef: Preference, property: KProperty<*>): Int {
        val prefix = if (user) AccountManager.get().uid else ""
        val key = prefix + name.ifBlank { prefix + property.name }
        return thisRef.prefs.getInt(key, default)
    }

    override fun setValue(thisRef: Preference, property: KProperty<*>, value: Int) {
        val prefix = if (user) AccountManager.get().uid else ""
        val key = prefix + name.ifBlank { prefix + property.name }
        thisRef.prefs.edit().apply {
            putInt(key, value)
            // commit writes before returning; apply returns at once and writes in the background.
            if (commit) commit() else apply()
        }
    }
}
