/*
 * Sets up the device side that the tests and AppStart share. online() and offline() shape what
 * ConnectivityManager reports, and request() and error() build the arguments the WebView engine
 * would pass to a client. Two shared assertions drive the file chooser and back-press flows of any
 * activity handed in.
 */
package com.dp.mama567onlinematkaaapp

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The device's part in the tests and the start: the network, and what the WebView engine hands
 * its client.
 */
object TestDevice {

    fun online() {
        val connectivity = connectivity()
        // Both the active network info and its capabilities are set, so a check through either the
        // older API or the capability-based one sees a connected network with internet.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            )
        )
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
        )
    }

    fun offline() {
        // Only the active network info is cleared; the capabilities set by online() stay
        // registered.
        shadowOf(connectivity()).setActiveNetworkInfo(null)
    }

    private fun connectivity() =
        RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!

    /**
     * A main-frame GET with a user gesture and no headers, as a tap on a link would produce.
     */
    fun request(url: String): WebResourceRequest = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The page asks for a file twice: the picked file reaches it, then a cancel answers null. */
    fun assertFileChooserAnswersPickThenNull(activity: AppCompatActivity, webView: WebView) {
        val picked = Uri.parse("content://media/picked.jpg")
        val answers = mutableListOf<Array<Uri>?>()
        // The same picked URI comes back both times, so a null on the second answer shows that a
        // cancel discards returned data.
        for (result in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            // Null chooser params are passed, so the activity must cope without accept types.
            shadowOf(webView).webChromeClient.onShowFileChooser(webView, { answers.add(it) }, null)
            val chooser = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
            shadowOf(activity).receiveResult(chooser, result, Intent().setData(picked))
        }
        // The first callback gets a one-element array holding the picked URI.
        assertEquals(listOf(picked), answers[0]!!.toList())
        assertNull(answers[1])
    }

    /** Back walks the WebView's history; then a press warns, and only a second within 2 s exits. */
    fun assertBackThenDoubleBackExits(activity: AppCompatActivity, webView: WebView) {
        @Suppress("DEPRECATION")
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)

        @Suppress("DEPRECATION")
        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        // 2100 ms outruns the 2 s window, so the next press counts as a first press again: it
        // warns a second time instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())

        // A press straight after a warning closes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * The description carries only the numeric code, so any readable message a test expects must
     * be chosen from the code.
     */
    fun error(code: Int): WebResourceError = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription() = "error $code"
    }
}
