/*
 * Stores a Long in the prefs of a Preference owner as a delegated property, under a key built on
 * each get and set from the current account uid and a name. Both accessors build the key the same
 * way, so reads and writes of one property meet.
 */
package com.smart.base.utils

import com.smart.base.account.AccountManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LongProperty(
    private val name: String,
    private val default: Long,
    private val commit: Boolean = false,
    private val user: Boolean = true,
) : ReadWriteProperty<Preference, Long> {

    override fun getValue(thisRef: Preference, property: KProperty<*>): Long {
        val userKey = if (user) AccountManager.get().uid else ""
        // With a blank name the uid is prefixed twice, e.g. uid "42" and property lastSync give
        // "4242lastSync"; with user false the uid is "".
        val key = userKey + name.ifBlank { userKey + property.name }
        return thisRef.prefs.getLong(key, default)
    }

    override fun setValue(thisRef: Preference, property: KProperty<*>, value: Long) {
        val userKey = if (user) AccountManager.get().uid else ""
        val key = userKey + name.ifBlank { userKey + property.name }
        val editor = thisRef.prefs.edit()
        editor.putLong(key, value)
        // The commit flag chooses commit() over apply() to finish the edit.
        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }
}
