package com.dp.mama567onlinematkaaapp

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start, not a test (plain `mvn test` leaves it out): Robolectric plays the device. The
 * network is online, the activity the manifest names as launcher starts, or the one given as
 * -Dstart.activity=Name, and what it shows is printed. README.md has the command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        TestDevice.online()
        val name = System.getProperty("start.activity")
        // An empty property counts as unset and falls back to the launcher activity. A given name
        // resolves inside the app package, e.g. NoInternetActivity becomes
        // <package>.NoInternetActivity.
        val intent = if (name.isNullOrEmpty()) {
            // Fails the run if the manifest declares no launcher activity.
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            android.content.Intent().setClassName(app, "${app.packageName}.$name")
        }
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()

        println("Started: ${activity.javaClass.simpleName}")
        // %08X prints ARGB including alpha, e.g. opaque red prints as #FFFF0000.
        println("Status bar colour: #%08X".format(activity.window.statusBarColor))
        show(activity.window.decorView.findViewById<View>(android.R.id.content)!!, "  ")
    }

    private fun show(view: View, indent: String) {
        // Views that are not VISIBLE are skipped together with their children.
        if (view.visibility != View.VISIBLE) return
        // Views without an id have NO_ID (-1), so they print without a name.
        val id = if (view.id > 0) " @" + view.resources.getResourceEntryName(view.id) else ""
        val loaded = if (view is WebView) " loaded ${shadowOf(view).lastLoadedUrl}" else ""
        println("$indent${view.javaClass.simpleName}$id$loaded")
        // The walk stops at a WebView, which prints its loaded URL instead of its children.
        if (view is ViewGroup && view !is WebView) {
            for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
        }
    }
}
