/*
 * Asks the system power and keyguard services whether the screen is on and whether it is locked.
 * Each call reads the current state again, and nothing is cached between calls.
 */
package com.kakao.adfit.viewable

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager

/**
 * Screen state of the device.
 */
object DeviceUtils {

    /**
     * isInteractive is the platform's test for a device awake and ready for the user.
     */
    fun isScreenOn(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isInteractive
    }

    fun isScreenLocked(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardLocked
    }
}
