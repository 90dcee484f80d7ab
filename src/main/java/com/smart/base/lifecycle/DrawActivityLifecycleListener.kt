/*
 * Callbacks fired when ActivityLifecycle sees the drawing activity created or destroyed.
 */
package com.smart.base.lifecycle

interface DrawActivityLifecycleListener {
    fun onDrawActivityCreated()
    fun onDrawActivityDestroyed()
}
