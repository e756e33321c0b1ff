package com.dp.mama567onlinematkaaapp.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * Shows the status bar and keeps watching it, so that a later hide (the page or the system
 * going fullscreen) is undone, until stopMonitoring().
 */
object UniversalStatusBarEnforcer {

    private const val CHECK_INTERVAL_MS = 500L

    private var handler: Handler? = null
    // Weak, so that monitoring keeps no activity alive
    private var watchedActivity: WeakReference<Activity>? = null

    /**
     * Reposts itself every 500 ms on the main looper. A collected or finishing activity ends the
     * loop.
     */
    private val check = object : Runnable {
        override fun run() {
            val activity = watchedActivity?.get()
            if (activity == null || activity.isFinishing) {
                stopMonitoring()
                return
            }
            StatusBarUtil.ensureStatusBarVisible(activity)
            handler?.postDelayed(this, CHECK_INTERVAL_MS)
        }
    }

    fun forceStatusBarOnAllDevices(activity: Activity) {
        StatusBarUtil.emergencyStatusBarFix(activity)
        StatusBarUtil.configureStatusBar(activity)
        // Cancels any earlier loop first, so repeated calls leave a single pending check that
        // watches only the newest activity.
        stopMonitoring()
        watchedActivity = WeakReference(activity)
        handler = Handler(Looper.getMainLooper()).apply { postDelayed(check, CHECK_INTERVAL_MS) }
    }

    fun stopMonitoring() {
        handler?.removeCallbacks(check)
        handler = null
        watchedActivity = null
    }
}
