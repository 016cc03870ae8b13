/*
 * Tracks whether the app has any started or resumed activity by listening to activity lifecycle
 * callbacks on the Application. Activities are held through weak references, added on start or
 * resume and removed on stop or pause. References that are already cleared are pruned on create
 * and destroy, and the queries skip them anyway. Registration must happen before an activity
 * starts, because events from before registration are never seen.
 */
package com.kakao.adfit.viewable

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

object ActivityTracker {

    private val registered = AtomicBoolean(false)

    private val callbacks = ActivityCallbacks()

    fun register(application: Application) {
        // compareAndSet makes repeated or concurrent calls register the callbacks only once.
        if (registered.compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(callbacks)
        }
    }

    fun initialize(context: Context) {
        if (!registered.get()) {
            // Assumes the application context is an Application; any other type fails the cast.
            register(context.applicationContext as Application)
        }
    }

    fun hasResumedActivity(): Boolean {
        return callbacks.resumedActivities.any { it.get() != null }
    }

    fun hasStartedActivity(): Boolean {
        return callbacks.startedActivities.any { it.get() != null }
    }

    private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

        val startedActivities = arrayListOf<WeakReference<Activity>>()
        val resumedActivities = arrayListOf<WeakReference<Activity>>()

        private fun pruneClearedRefs() {
            resumedActivities.removeAll { it.get() == null }
            startedActivities.removeAll { it.get() == null }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            pruneClearedRefs()
        }

        override fun onActivityDestroyed(activity: Activity) {
            pruneClearedRefs()
        }

        override fun onActivityPaused(activity: Activity) {
            // Removes only the first entry for this exact instance, so an activity resumed twice
            // without a pause still keeps one entry after one pause.
            val index = resumedActivities.indexOfFirst { it.get() === activity }
            if (index >= 0) {
                resumedActivities.removeAt(index)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            resumedActivities.add(WeakReference(activity))
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
            startedActivities.add(WeakReference(activity))
        }

        override fun onActivityStopped(activity: Activity) {
            val index = startedActivities.indexOfFirst { it.get() === activity }
            if (index >= 0) {
                startedActivities.removeAt(index)
            }
        }

    }

}
