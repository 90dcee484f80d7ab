/*
 * Gson conversions for Profile; toProfile returns null on a parse failure, and save goes through
 * AccountManager.updateProfile.
 */
@file:JvmName("AccountManagerKt")

package com.smart.base.account

import com.google.gson.Gson

fun Profile.toJson(): String {
    return Gson().toJson(this)
}

fun String.toProfile(): Profile? {
    return try {
        Gson().fromJson(this, Profile::class.java)
    } catch (e: Exception) {
        null
    }
}

fun Profile.save() {
    AccountManager.get().updateProfile(this)
}
