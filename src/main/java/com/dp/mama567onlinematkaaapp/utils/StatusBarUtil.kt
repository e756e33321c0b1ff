package com.dp.mama567onlinematkaaapp.utils

import android.app.Activity
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.dp.mama567onlinematkaaapp.R

/**
 * Keeps the status bar shown and red: the app never runs fullscreen.
 */
@Suppress("DEPRECATION")
object StatusBarUtil {

    private const val TAG = "StatusBarUtil"

    /**
     * Process-wide: once enabled, logging stays on for every activity until the process ends.
     */
    private var debugMode = false

    /** Makes the other calls log what they found and did. */
    fun enableDebugMode() {
        debugMode = true
    }

    /** Clears every fullscreen flag and shows the status bar. */
    fun emergencyStatusBarFix(activity: Activity) {
        val window = activity.window
        debug("Fix: fullscreen was ${isStatusBarHidden(activity)}")
        // Either the window flag or the decor view's SYSTEM_UI_FLAG_FULLSCREEN can hide the bar.
        // Clearing only one leaves the other in force, and isStatusBarHidden checks both.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Only the fullscreen bit is cleared. Every other systemUiVisibility bit keeps its value.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.show(WindowInsets.Type.statusBars())
        }
    }

    /** Draws the status bar background in the app's status_bar_red. */
    fun configureStatusBar(activity: Activity) {
        val window = activity.window
        // statusBarColor is drawn only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ContextCompat.getColor(activity, R.color.status_bar_red)
        debug("Configured: status bar colour set to status_bar_red")
    }

    /** Restores the status bar only when something has hidden it. */
    fun ensureStatusBarVisible(activity: Activity) {
        if (isStatusBarHidden(activity)) {
            debug("Status bar hidden, restoring it")
            emergencyStatusBarFix(activity)
            configureStatusBar(activity)
        } else {
            debug("Status bar visible")
        }
    }

    private fun isStatusBarHidden(activity: Activity): Boolean {
        val window = activity.window
        // Infix and binds tighter than !=, so each side reads as (bits and FLAG) != 0.
        return window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0 ||
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0
    }

    private fun debug(message: String) {
        if (debugMode) Log.d(TAG, message)
    }
}
