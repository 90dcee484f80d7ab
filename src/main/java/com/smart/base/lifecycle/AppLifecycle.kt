package com.smart.base.lifecycle

import com.smart.base.log.L

/**
 * AppLifecycle is an object that implements the AppLifecycleListener interface.
 * It provides methods for onAppForeground and onAppBackground events, as well as access to an ActivityLifecycle object.
 * It also contains methods for checking if a specific activity is created, finishing all activities without a specific one,
 * finishing all activities without the main activity, and finishing a specific activity by name.
 */
object AppLifecycle : AppLifecycleListener {
    private const val TAG = "AppLifecycle"
    /**
     * This instance sees callbacks only after it is registered with the Application; until then
     * its lists stay empty.
     */
    private var activityLifecycle = ActivityLifecycle();

    /**
     * ActivityLifecycle calls this when the first activity resumes; here it only logs.
     */
    override fun onAppForeground() {
        L.i(TAG, "onAppForeground");
    }

    override fun onAppBackground() {
        L.i(TAG, "onAppBackground");
    }

    fun activityLifecycle() = activityLifecycle;

    fun drawActivityOnCreated(): Boolean {
        return activityOnCreated("com.smart.smartpen.ui.draw.DrawActivity")
    }

    /**
     * Scans the tracked activities for an exact class-name match, logging each one, and returns
     * false when none are tracked.
     */
    fun activityOnCreated(name: String): Boolean {
        activityLifecycle.createdActivities.forEach {
            L.i(TAG, "activityOnCreated: ${it.javaClass.name}")
            if (it.javaClass.name == name)
                return true
        }
        return false
    }

    fun finishAllWithoutMain() {
        activityLifecycle.finishAllWithoutMain()

    }

    fun finishActivity(name: String) {
        activityLifecycle.finishActivity(name)

    }

    fun finishAllWithoutActivity(name: String) {
        activityLifecycle.finishAllWithoutActivity(name)
    }
}
