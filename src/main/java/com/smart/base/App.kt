/*
 * Holds global app state; set _content before reading content, cacheDir or filesDir.
 */
package com.smart.base

import android.content.Context

object App {
    const val TAG = "App"

    var _content: Context? = null

    val content: Context
        get() {
            // Throws instead of returning null, so the directory getters fail fast when the
            // context is unset.
            return _content ?: throw NullPointerException("App content is null")
        }

    val cacheDir: String
        get() = content.cacheDir.absolutePath

    val filesDir: String
        get() = content.filesDir.absolutePath

    var debug = false

    var pushToken = ""

}
