/*
 * Delegates a Boolean property to the SharedPreferences held by a Preference owner, reading and
 * writing under the given key, or under the property's own name when that key is blank.
 */
package com.smart.base.utils

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanProperty(private val name: String,
                               private val defaultValue: Boolean,
                               private val commit: Boolean): ReadWriteProperty<Preference, Boolean> {
    override fun getValue(thisRef: Preference, property: KProperty<*>): Boolean {
        return thisRef
            .prefs
            .getBoolean(
                if (name.isBlank()) property.name else name,
                defaultValue
            )
    }

    override fun setValue(thisRef: Preference, property: KProperty<*>, value: Boolean) {
        val name = if (name.isBlank()) property.name else name
        thisRef.prefs.edit().also {
            it.putBoolean(name, value)
            // commit writes synchronously and reports success, while apply saves the change in
            // memory at once and writes it to disk in the background.
            if (commit) {
                it.commit()
            } else {
                it.apply()
            }
        }
    }

}
