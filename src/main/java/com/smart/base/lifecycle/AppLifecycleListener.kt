/*
 * Callbacks for the whole app moving between foreground and background.
 */
package com.smart.base.lifecycle

interface AppLifecycleListener {
    fun onAppForeground()
    fun onAppBackground()
}
