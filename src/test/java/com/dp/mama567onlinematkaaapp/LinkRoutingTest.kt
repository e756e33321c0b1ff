/*
 * Feeds URLs to the WebViewClient that MainActivity installed and checks, for each one, whether it
 * stays in the WebView or leaves as an intent. For an intent it also checks the action, the data
 * and the target package. tap() pairs the client's return value with what the activity started, so
 * both must agree.
 */
package com.dp.mama567onlinematkaaapp

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 4: links tapped in MainActivity's WebView, through the client it installed. */
@RunWith(RobolectricTestRunner::class)
class LinkRoutingTest {

    private lateinit var activity: MainActivity
    private lateinit var webView: WebView

    @Before
    fun start() {
        TestDevice.online()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        webView = activity.findViewById(R.id.webview)!!
        // Starts made during setup are cleared so that nextStartedActivity only sees what a tap
        // causes.
        shadowOf(activity).clearNextStartedActivities()
    }

    /** Taps the link and returns what it started, or null when it loads in the WebView. */
    private fun tap(url: String): Intent? {
        val handled = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, TestDevice.request(url))
        val started = shadowOf(activity).nextStartedActivity
        // A handled link must start exactly one activity and one left to the WebView must start
        // none; the URL serves as the failure message.
        assertEquals(url, handled, started != null)
        return started
    }

    private fun assertOpens(url: String, action: String, packageName: String?) {
        val intent = tap(url)!!
        assertEquals(url, action, intent.action)
        assertEquals(url, url, intent.dataString)
        assertEquals(url, packageName, intent.`package`)
    }

    @Test
    fun linksGoToTheirAppsAndTheSiteStaysInPlace() {
        // The site's own host keeps loading inside, query string and all.
        assertNull(tap("https://app-portal.example/games?id=5"))
        assertOpens("https://example.org/news", Intent.ACTION_VIEW, null)
        assertOpens("upi://pay?pa=shop@bank&am=10", Intent.ACTION_VIEW, null)
        assertOpens("phonepe://pay?pa=shop@bank", Intent.ACTION_VIEW, "com.phonepe.app")
        assertOpens("https://www.paytm.com/pay", Intent.ACTION_VIEW, "net.one97.paytm")
        assertOpens("https://wa.me/919999999999", Intent.ACTION_VIEW, "com.whatsapp")
        // Phone links open the dialer with ACTION_DIAL; mail and SMS links use ACTION_SENDTO.
        assertOpens("tel:+919999999999", Intent.ACTION_DIAL, null)
        assertOpens("mailto:help@app-portal.example", Intent.ACTION_SENDTO, null)
        assertOpens("sms:+919999999999", Intent.ACTION_SENDTO, null)
    }

    @Test
    fun upiArrivingAsAPageStartOpensTheUpiApp() {
        shadowOf(webView).webViewClient.onPageStarted(webView, "upi://pay?pa=shop@bank", null)
        assertEquals("upi://pay?pa=shop@bank", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun paymentAppNotInstalledFallsBackToAnyHandler() {
        val browser = ComponentName("org.browser", "org.browser.Browser")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(
            browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("gpay") }
        )
        // With activity checks on, a start that nothing resolves fails, so the only intent that
        // can succeed is one without a package, caught by the browser's gpay filter.
        shadowOf(activity.application).checkActivities(true)

        val intent = tap("gpay://upi/pay?pa=shop@bank")!!
        assertNull(intent.`package`)
        assertTrue(intent.dataString!!.startsWith("gpay://"))
    }
}
