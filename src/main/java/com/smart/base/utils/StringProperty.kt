/*
 * Stores a String property in the owner's SharedPreferences. Each get and set builds the key again
 * from the current account, so values are kept apart per uid when user is true.
 */
package com.smart.base.utils

import android.content.SharedPreferences
import com.smart.base.account.AccountManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringProperty(
    private val name: String,
    private val default: String,
    private val commit: Boolean = false,
    private val user: Boolean = true
) : ReadWriteProperty<Preference, String> {

    override fun getValue(thisRef: Preference, property: KProperty<*>): String {
        val userId = if (user) AccountManager.get().uid else ""
        // A blank name falls back to the property name, and the uid is prefixed twice: uid "7"
        // with property token gives "77token".
        val realName = userId + if (name.isBlank()) "$userId${property.name}" else name
        // The default is returned when the key is absent.
        return thisRef.prefs.getString(realName, default) ?: default
    }

    override fun setValue(thisRef: Preference, property: KProperty<*>, value: String) {
        val userId = if (user) AccountManager.get().uid else ""
        val realName = userId + if (name.isBlank()) "$userId${property.name}" else name
        thisRef.prefs.edit().apply {
            putString(realName, value)
            // commit writes synchronously and blocks, while apply returns at once.
            if (commit) commit() else apply()
        }
    }
}
