/*
 * Drives EnhancedMainActivity under Robolectric with the network online. The tests check what it
 * loads at start, how it logs page errors and crashes, how it hands a download to DownloadManager,
 * and how its file chooser and back handling behave. Each test starts from a fresh activity built
 * in start() and reaches the activity through the WebView client, chrome client and download
 * listener it installed.
 */
package com.dp.mama567onlinematkaaapp

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dp.mama567onlinematkaaapp.webview.CustomWebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EnhancedMainActivityTest {

    private lateinit var activity: EnhancedMainActivity
    private lateinit var webView: WebView

    @Before
    fun start() {
        TestDevice.online()
        activity = Robolectric.buildActivity(EnhancedMainActivity::class.java).setup().get()
        // The WebView is taken as the first child of the first child of the content view, so this
        // breaks if the layout nests it differently.
        webView = activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!
            .let { (it.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as WebView }
    }

    @Test
    fun startLoadsTheSiteFromResources() {
        assertEquals(activity.getString(R.string.website_url), shadowOf(webView).lastLoadedUrl)
        // Only the ending is checked, so any prefix the engine supplies is allowed.
        assertTrue(webView.settings.userAgentString.endsWith(" Mama567App/1.0"))
        assertTrue(shadowOf(webView).webViewClient is CustomWebViewClient)
    }

    @Test
    fun pageErrorIsLogged() {
        shadowOf(webView).webViewClient.onReceivedError(
            webView, TestDevice.request("https://app-portal.example"), TestDevice.error(WebViewClient.ERROR_HOST_LOOKUP)
        )
        // The fake error describes itself only as "error" plus its code, so the logged "Server not
        // found" has to come from the error code.
        assertTrue(ShadowLog.getLogsForTag("EnhancedMainActivity").any { it.msg == "Page error: Server not found" })
    }

    @Test
    fun recreatingTheActivityLeavesOneCrashHandler() {
        // Three activities exist by now (the one from start(), this one and its recreation), yet
        // one crash must give exactly one AppCrash entry.
        Robolectric.buildActivity(EnhancedMainActivity::class.java).setup().recreate()
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), RuntimeException("crash"))
        assertEquals(1, ShadowLog.getLogsForTag("AppCrash").size)
    }

    @Test
    fun downloadIsEnqueuedIntoDownloads() {
        // The cookie set for the site must travel with the download as a Cookie header, followed
        // by the user agent passed to the listener.
        CookieManager.getInstance().setCookie("https://app-portal.example", "session=abc")
        shadowOf(webView).downloadListener.onDownloadStart(
            "https://app-portal.example/chart.pdf", "agent", "attachment", "application/pdf", 1024
        )
        val manager = activity.getSystemService(DownloadManager::class.java)!!
        assertEquals(1, shadowOf(manager).requestCount)
        val request = shadowOf(shadowOf(manager).getRequest(0))
        assertEquals("application/pdf", request.mimeType)
        assertEquals(Uri.parse("https://app-portal.example/chart.pdf"), request.uri)
        assertTrue(request.destination.path!!.contains("/" + Environment.DIRECTORY_DOWNLOADS + "/"))
        assertEquals("Download started", ShadowToast.getTextOfLatestToast())
        assertEquals(
            listOf("Cookie" to "session=abc", "User-Agent" to "agent"),
            request.requestHeaders.map { it.first to it.second }
        )
    }

    @Test
    fun fileChooserHandsThePickedFileOrNullToThePage() {
        TestDevice.assertFileChooserAnswersPickThenNull(activity, webView)

        // A file input without an accept attribute hands over one empty type.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, {}, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        })
        @Suppress("DEPRECATION")
        val content = shadowOf(activity).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("*/*", content.type)
    }

    @Test
    fun backWalksHistoryThenASecondPressWithinTwoSecondsExits() {
        TestDevice.assertBackThenDoubleBackExits(activity, webView)
    }
}
