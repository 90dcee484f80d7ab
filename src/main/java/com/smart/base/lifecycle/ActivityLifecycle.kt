/*
 * Tracks activities as the Application reports their lifecycle events. Creation adds an activity
 * to one list and destruction removes it, while resume and pause maintain a separate list. The
 * empty/non-empty transitions of that second list drive AppLifecycle's foreground and background
 * calls. Creating or destroying the activity with the drawing screen's class name also notifies
 * every registered DrawActivityLifecycleListener. Events only arrive after an instance is
 * registered through Application.registerActivityLifecycleCallbacks.
 */
package com.smart.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * ActivityLifecycle is a class that implements `Application.ActivityLifecycleCallbacks` and provides callbacks for different stages of the activity lifecycle.
 * It keeps track of created and resumed activities, notifies listeners when the draw activity is created or destroyed,
 * and provides methods to finish activities by name.
 */
class ActivityLifecycle : Application.ActivityLifecycleCallbacks {
    private val createdActivitiesList: MutableList<Activity> = mutableListOf()
    private val resumedActivities: MutableList<Activity> = mutableListOf()

    /**
     * Returns the same mutable list behind a read-only type, so callers see later additions and
     * removals.
     */
    val createdActivities: List<Activity>
        get() = createdActivitiesList

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        createdActivitiesList.add(activity)
        if (activity.javaClass.name=="com.smart.smartpen.ui.draw.DrawActivity"){
            for (drawActivityLifecycleListener in drawActivityLifecycleListeners) {
                drawActivityLifecycleListener.onDrawActivityCreated()
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // Foreground fires only when leaving zero resumed activities; when switching from A to B,
        // A pauses before B resumes, so background then foreground both fire.
        if (resumedActivities.isEmpty()) {
            AppLifecycle.onAppForeground()
        }

        resumedActivities.add(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        resumedActivities.remove(activity)

        if (resumedActivities.isEmpty()) {
            AppLifecycle.onAppBackground()
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        createdActivitiesList.remove(activity)
        if (activity.javaClass.name=="com.smart.smartpen.ui.draw.DrawActivity"){
            for (drawActivityLifecycleListener in drawActivityLifecycleListeners) {
                drawActivityLifecycleListener.onDrawActivityDestroyed()
            }
        }
    }

    /**
     * No duplicate check is done, so a listener added twice is notified twice per event.
     */
    private val drawActivityLifecycleListeners = mutableListOf<DrawActivityLifecycleListener>()
    fun addDrawActivityLifecycleListener(drawActivityLifecycleListener: DrawActivityLifecycleListener){
        drawActivityLifecycleListeners.add(drawActivityLifecycleListener)
    }

    fun removeDrawActivityLifecycleListener(drawActivityLifecycleListener: DrawActivityLifecycleListener){
        drawActivityLifecycleListeners.remove(drawActivityLifecycleListener)
    }

    fun finishAllWithoutMain() {
        finishAllWithoutActivity("com.smart.smartpen.MainActivity")
    }

    fun finishActivity(name: String) {
        // finish() only schedules destruction, so entries are removed later in
        // onActivityDestroyed, not during this loop.
        createdActivitiesList.forEach {
            if (it.javaClass.name == name) {
                it.finish()
            }
        }
    }

    /**
     * Matching uses the fully qualified class name and keeps every instance with that name.
     */
    fun finishAllWithoutActivity(name: String) {
        createdActivitiesList.forEach {
            if (it.javaClass.name != name) {
                it.finish()
            }
        }
    }
}
