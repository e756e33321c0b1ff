/*
 * Exercises MainActivity under Robolectric: start-up settings and first load, the hand-off to
 * NoInternetActivity and back, and the progress, error and retry states. It also covers file
 * chooser and back handling, saved login state, and keeping the red status bar shown. start()
 * brings an activity up online and keeps its controller, so tests can pause, resume, focus or
 * destroy it and drive the WebView through its installed clients.
 */
package com.dp.mama567onlinematkaaapp

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dp.mama567onlinematkaaapp.webview.CustomWebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Must match the website_url the activity loads at start, since the first test compares them.
     */
    private val site = "https://app-portal.example"

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var webView: WebView

    @Before
    fun start() {
        TestDevice.online()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        webView = activity.findViewById(R.id.webview)!!
    }

    private fun client() = shadowOf(webView).webViewClient
    private fun visible(id: Int) = activity.findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun startLoadsTheSiteWithRedStatusBar() {
        assertEquals(ContextCompat.getColor(activity, R.color.status_bar_red), activity.window.statusBarColor)
        // No FLAG_FULLSCREEN bit may be set on the window after start.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertTrue(webView.settings.userAgentString.endsWith(" PortalApp/1.0"))
        assertTrue(client() is CustomWebViewClient)
        assertTrue(shadowOf(webView).webChromeClient is MainActivity.CustomWebChromeClient)
        assertEquals(site, shadowOf(webView).lastLoadedUrl)
        // The progress bar is up straight after start, before any page has finished.
        assertTrue(visible(R.id.progress_bar))
    }

    @Test
    fun offlineOpensNoInternetActivityWhoseRetryReturnsOnceOnline() {
        // Going offline before a second activity is built makes it send the user to
        // NoInternetActivity and finish itself at once.
        TestDevice.offline()
        val offlineStart = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(NoInternetActivity::class.java.name, shadowOf(offlineStart).nextStartedActivity.component!!.className)
        assertTrue(offlineStart.isFinishing)

        // The network going away while the app is in the background is seen on resume
        controller.pause().resume()
        assertEquals(NoInternetActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A failed page while offline blanks the WebView
        client().onReceivedError(webView, TestDevice.request(site), TestDevice.error(WebViewClient.ERROR_CONNECT))
        // The WebView is pointed at about:blank instead of keeping the failed page.
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)

        val noInternet = Robolectric.buildActivity(NoInternetActivity::class.java).setup().get()
        shadowOf(noInternet).clearNextStartedActivities()
        noInternet.findViewById<View>(R.id.btn_retry)!!.performClick()
        // Retry while still offline starts nothing, keeps the screen open and shows the
        // still_offline toast.
        assertNull(shadowOf(noInternet).nextStartedActivity)
        assertFalse(noInternet.isFinishing)
        assertEquals(noInternet.getString(R.string.still_offline), ShadowToast.getTextOfLatestToast())

        TestDevice.online()
        noInternet.findViewById<View>(R.id.btn_retry)!!.performClick()
        // Once online, retry opens MainActivity and finishes NoInternetActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(noInternet).nextStartedActivity.component!!.className)
        assertTrue(noInternet.isFinishing)
    }

    @Test
    fun pageStatesErrorRetryAndRefresh() {
        client().onPageFinished(webView, site)
        assertFalse(visible(R.id.progress_bar))
        // A new page start brings the progress bar back after the previous finish hid it.
        client().onPageStarted(webView, "$site/games", null)
        assertTrue(visible(R.id.progress_bar))
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 40)
        assertEquals(40, activity.findViewById<ProgressBar>(R.id.progress_bar)!!.progress)

        client().onReceivedError(webView, TestDevice.request(site), TestDevice.error(WebViewClient.ERROR_HOST_LOOKUP))
        assertTrue(visible(R.id.error_layout))
        // An error swaps the WebView and progress bar for the error layout and shows a message
        // derived from the error code.
        assertFalse(visible(R.id.webview))
        assertFalse(visible(R.id.progress_bar))
        assertEquals("Server not found", activity.findViewById<TextView>(R.id.tv_error_message)!!.text.toString())

        webView.loadUrl("$site/games")
        activity.findViewById<View>(R.id.btn_retry)!!.performClick()
        // Retry goes back to the site's root, not to the last URL loaded.
        assertEquals(site, shadowOf(webView).lastLoadedUrl)
        assertFalse(visible(R.id.error_layout))
        assertTrue(visible(R.id.webview))

        // Swipe-to-refresh hands its listener the pull; SwipeRefreshLayout offers no public way
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }
            .get(activity.findViewById(R.id.swipe_refresh)) as SwipeRefreshLayout.OnRefreshListener
        // The listener is called directly, as a pull would call it; one reload is expected.
        listener.onRefresh()
        assertEquals(1, shadowOf(webView).reloadInvocations)
    }

    @Test
    fun fileChooserHandsThePickedFileOrNullToThePage() {
        TestDevice.assertFileChooserAnswersPickThenNull(activity, webView)
    }

    @Test
    fun backWalksHistoryThenASecondPressWithinTwoSecondsExits() {
        TestDevice.assertBackThenDoubleBackExits(activity, webView)
    }

    @Test
    fun loginStateIsSavedOnLoginAndClearedOnlyOnLogout() {
        // The same preferences file that SessionManager writes.
        val session = activity.getSharedPreferences("mama567_session", Context.MODE_PRIVATE)
        // evaluateJavascript answers with the script's value as JSON: here a JSON string
        fun pageFinished(json: String) {
            client().onPageFinished(webView, site)
            // Escapes inner quotes and wraps the result, so {"a":1} arrives as "{\"a\":1}".
            val quoted = "\"" + json.replace("\"", "\\\"") + "\""
            shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(quoted)
        }

        pageFinished("""{"url":"$site/dashboard","isLoginPage":false,"isLoggedIn":true,"isLogoutPage":false}""")
        assertTrue(session.getBoolean("is_logged_in", false))

        pageFinished("""{"url":"$site/login","isLoginPage":true,"isLoggedIn":false,"isLogoutPage":false}""")
        // Landing on the login page while logged in leaves the saved state alone.
        assertTrue(session.getBoolean("is_logged_in", false))

        pageFinished("""{"url":"$site/logout","isLoginPage":false,"isLoggedIn":false,"isLogoutPage":true}""")
        // Only the logout page clears it, and it removes the key rather than storing false.
        assertFalse(session.contains("is_logged_in"))
    }

    @Test
    fun statusBarComesBackOnResumeFocusAndWhileMonitored() {
        val red = ContextCompat.getColor(activity, R.color.status_bar_red)
        val decor = activity.window.decorView
        // Hides the status bar the way a page could and blackens it, so each check below sees both
        // the flag and the colour restored.
        fun hide() {
            @Suppress("DEPRECATION")
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            activity.window.statusBarColor = Color.BLACK
        }
        fun shown() = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0 &&
            activity.window.statusBarColor == red

        hide()
        controller.pause().resume()
        assertTrue(shown())

        hide()
        controller.windowFocusChanged(true)
        assertTrue(shown())

        hide()
        // Idling the main looper for a second runs delayed work posted on it, so the restore here
        // comes from a scheduled check, not a lifecycle call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shown())

        controller.pause().stop().destroy()
        hide()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After the activity is destroyed, nothing restores the bar any more.
        assertFalse(shown())
    }
}
