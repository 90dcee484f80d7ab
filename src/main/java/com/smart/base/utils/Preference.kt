/*
 * Provides SharedPreferences-backed storage for implementers that supply a Context. Every read and
 * write goes through prefs, which opens the private file named by getFileName on each access. The
 * preference overloads create property delegates, picked by the type of the default value, that
 * map a Kotlin property onto one stored key. setKeyValue and getKeyValue give direct string access
 * to the same file.
 */
package com.smart.base.utils

import android.content.Context
import android.content.SharedPreferences

interface Preference {

    /**
     * The file name is the package name with "_preferences" appended.
     */
    fun getFileName() = "${context.packageName}_preferences"

    val prefs: SharedPreferences get() = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE)

    val context: Context

    /**
     * The Boolean overload accepts user but passes only name, value and commit on.
     */
    fun preference(name: String, value: Boolean, commit: Boolean = false, user: Boolean = true) =
        BooleanProperty(name, value, commit)

    fun preference(name: String, value: Int, commit: Boolean = false, user: Boolean = true) =
        IntProperty(name, value, commit, user)

    fun preference(name: String, value: Long, commit: Boolean = false, user: Boolean = true) =
        LongProperty(name, value, commit, user)

    fun preference(name: String, value: Float, commit: Boolean = false, user: Boolean = true) =
        FloatProperty(name, value, commit, user)

    /**
     * Resolves to the String overload when the default is a String or omitted.
     */
    fun preference(name: String, default: String ="", commit: Boolean = false, user: Boolean = true) =
        StringProperty(name,default, commit, user)

    /**
     * apply writes asynchronously and does not wait for the disk write.
     */
    fun setKeyValue(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
    /**
     * An absent key yields the empty string.
     */
    fun getKeyValue(key: String): String {
        return prefs.getString(key, "")!!
    }
}
