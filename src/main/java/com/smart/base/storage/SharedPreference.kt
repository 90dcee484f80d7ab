/*
 * Exposes typed app settings as delegated properties backed by Preference, using the App context.
 * It also offers raw string get, set and remove, whose keys are prefixed with the current account
 * uid and an underscore.
 */
package com.smart.base.storage

import android.content.Context
import com.smart.base.App
import com.smart.base.account.AccountManager
import com.smart.base.utils.Preference

object SharedPreference : Preference {
    var lastBookInfo by preference("lastBookInfo", "")
    var paintColor by preference("paintColor", "#000000")
    var paintWidth by preference("paintWidth", 0.5f)
    var hideRecord by preference(
        "hideRecord",
        false
    )
    var hideGrid by preference(
        "hideGrid",
        true
    )
    /**
     * Unlike the other properties, this one passes user = false, which changes how Preference
     * handles the key.
     */
    var profile by preference("profile", "", user = false)
    var accessToken by preference("baiduAccessToken", "")
    var expireTime by preference("baiduExpireTime", 0L)

    override val context: Context get() = App.content

    /**
     * For uid 42 and key "theme", the stored key is "42_theme". Get and remove build the key the
     * same way, so all three reach the same entry.
     */
    fun set(key: String, value: String) {
        setKeyValue(AccountManager.get().uid + "_" + key, value)
    }

    fun get(key: String): String? {
        return getKeyValue(AccountManager.get().uid + "_" + key)
    }

    fun remove(key: String) {
        prefs.edit().remove(AccountManager.get().uid + "_" + key).apply()
    }
}
