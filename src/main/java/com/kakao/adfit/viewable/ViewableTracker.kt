/*
 * Polls how much of a view is on screen and reports that ratio to subscribers. While the tracker
 * is active and has listeners, updateViewable measures the ratio, sends it to each listener and
 * reposts itself on the main-thread handler every delayMillis. Deactivating sends 0 and stops the
 * loop.
 */
package com.kakao.adfit.viewable

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

internal class ViewableTracker(
    private val view: View,
    private val threshold: Float = 0.5f,
    private val minSize: Float = Dimens.Companion.from(view.context),
    private val delayMillis: Long = 500L
) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Acts only on a real change and only when listeners exist: turning on measures at once,
     * turning off reports 0 and cancels the loop.
     */
    private var active: Boolean = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (listeners.isNotEmpty()) {
                if (value) {
                    updateViewable()
                } else {
                    resetListeners()
                }
            }
        }

    private val listeners = CopyOnWriteArrayList<Listener>()

    private fun updateViewable() {
        val visibilityRatio = computeVisibleRatio()
        listeners.forEach { listener ->
            listener.dispatchRatio(visibilityRatio)
        }
        // Rechecked after dispatch because a callback may have deactivated the tracker or
        // cancelled itself.
        if (active && listeners.isNotEmpty()) {
            handler.postDelayed(FunctionRunnable(::updateViewable), delayMillis)
        }
    }

    internal fun subscribe(onVisibleChanged: (visibilityRatio: Float) -> Unit): Cancelable {
        return Listener(this, onVisibleChanged).also { listener ->
            addListener(listener)
        }
    }

    internal fun isActive(): Boolean {
        return active
    }

    internal fun setActive(active: Boolean) {
        this.active = active
    }

    private fun addListener(listener: Listener) {
        // Only the first listener added while active starts the loop; the posted task rechecks
        // state in case it changed before running.
        if (active && listeners.isEmpty()) {
            handler.post { if (isActive() && listeners.isNotEmpty()) updateViewable() }
        }
        listeners.add(listener)
    }

    private fun removeListener(listener: Listener) {
        if (listeners.isEmpty()) {
            return
        }
        listeners.remove(listener)
        // Any listeners still subscribed get 0 and the loop stops.
        if (!active || listeners.isEmpty()) {
            resetListeners()
        }
    }

    private fun resetListeners() {
        listeners.forEach { listener ->
            listener.dispatchRatio(0f)
        }
        // A null token removes every pending runnable on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    class Listener(
        private val owner: ViewableTracker,
        private val callback: (visibilityRatio: Float) -> Unit
    ) : Cancelable {

        var cancelled: Boolean = false
            private set

        override fun cancel() {
            if (cancelled) {
                return
            }
            cancelled = true
            owner.removeListener(this)
        }

        fun dispatchRatio(ratio: Float) {
            // The flag is set before removal, so a cancelled listener never receives the closing
            // 0.
            if (cancelled) {
                return
            }
            callback.invoke(ratio)
        }
    }

    // Nothing counts as visible while the screen is off or locked.
    private fun computeVisibleRatio(): Float {
        return if (
            DeviceUtils.isScreenOn(view.context) &&
            DeviceUtils.isScreenLocked(view.context).not()
        ) {
            VisibilityUtils.getVisibleRatio(view, minSize)
        } else {
            0f
        }
    }
}
