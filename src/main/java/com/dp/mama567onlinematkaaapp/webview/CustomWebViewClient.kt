/*
 * Routes navigation from an embedded WebView. Payment, messaging, dialer, mail and SMS links, and
 * web links off the target domain, are handed to other apps through intents, while pages on the
 * target domain stay in the WebView. UPI links are caught at four points: URL override, page
 * start, request interception and load errors. A script injected after each finished page also
 * turns clicks on UPI anchors into navigations. A second script reports login state as JSON, and
 * that result drives the session manager, while page start, finish and error events go to an
 * optional listener.
 */
package com.dp.mama567onlinematkaaapp.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.dp.mama567onlinematkaaapp.utils.NetworkUtil
import com.dp.mama567onlinematkaaapp.utils.SessionManager

/**
 * The context is used both to start activities and to show toasts. The session manager is written
 * only from the login-detection callback. The listener may be null, in which case page events are
 * dropped.
 */
class CustomWebViewClient(
    private val context: Context,
    private val sessionManager: SessionManager,
    private val onPageLoadListener: OnPageLoadListener? = null
) : WebViewClient() {

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // This legacy overload serves older platform levels. A null URL returns false so the
        // WebView loads it itself; otherwise the shared routing decides.
        return handleUrl(url ?: return false)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request or URL falls back to default loading, the same as in the legacy overload.
        val url = request?.url?.toString() ?: return false
        return handleUrl(url)
    }
    
    /**
     * Returns true when the URL was handed to another app, so the WebView does not load it, and
     * false to let the WebView load it. Checks run top to bottom and the first match wins. For
     * example, an https URL whose text contains a wallet keyword goes to that wallet's package
     * before the domain check is reached, even on TARGET_DOMAIN.
     */
    private fun handleUrl(url: String): Boolean {
        // Handle UPI payment links (case-insensitive)
        if (url.startsWith("upi://", ignoreCase = true) || url.startsWith("UPI://", ignoreCase = true)) {
            openUPIPayment(url)
            return true
        }
        
        // Handle PayTM links
        if (url.startsWith("paytmmp://", ignoreCase = true) ||
            (url.contains("paytm", ignoreCase = true) && (url.startsWith("http://") || url.startsWith("https://")))) {
            // The keyword is matched anywhere in the URL, ignoring case, but the http/https prefix
            // test is case-sensitive.
            openExternalApp(url, "net.one97.paytm")
            return true
        }
        
        // Handle PhonePe links
        if (url.startsWith("phonepe://", ignoreCase = true) ||
            (url.contains("phonepe", ignoreCase = true) && (url.startsWith("http://") || url.startsWith("https://")))) {
            openExternalApp(url, "com.phonepe.app")
            return true
        }
        
        // Handle Google Pay (GPay) links
        if (url.startsWith("gpay://", ignoreCase = true) ||
            (url.contains("gpay", ignoreCase = true) && (url.startsWith("http://") || url.startsWith("https://")))) {
            openExternalApp(url, "com.google.android.apps.nbu.paisa.user")
            return true
        }
        
        // Handle BHIM links
        if (url.startsWith("bhim://", ignoreCase = true)) {
            openExternalApp(url, "in.org.npci.upiapp")
            return true
        }
        
        // Handle AmazonPay links
        if (url.contains("amazonpay", ignoreCase = true) && (url.startsWith("http://") || url.startsWith("https://"))) {
            openExternalApp(url, "in.amazon.mShop.android.shopping")
            return true
        }
        
        // Handle MobiKwik links
        if (url.contains("mobikwik", ignoreCase = true) && (url.startsWith("http://") || url.startsWith("https://"))) {
            openExternalApp(url, "com.mobikwik_new")
            return true
        }
        
        // Handle Freecharge links
        if (url.contains("freecharge", ignoreCase = true) && (url.startsWith("http://") || url.startsWith("https://"))) {
            openExternalApp(url, "com.freecharge.android")
            return true
        }
        
        // Handle WhatsApp links
        if (url.startsWith("whatsapp://", ignoreCase = true) || 
            url.startsWith("https://wa.me/", ignoreCase = true) ||
            url.startsWith("https://api.whatsapp.com/", ignoreCase = true)) {
            // Three forms are accepted: the app scheme and two https link prefixes. All target the
            // same package and fall back to any handler if it is missing.
            openExternalApp(url, "com.whatsapp")
            return true
        }
        
        // Handle phone dialer links
        if (url.startsWith("tel:", ignoreCase = true)) {
            openDialer(url)
            return true
        }
        
        // Handle email links
        if (url.startsWith("mailto:", ignoreCase = true)) {
            openEmailApp(url)
            return true
        }
        
        // Handle SMS links
        if (url.startsWith("sms:", ignoreCase = true)) {
            openSmsApp(url)
            return true
        }
        
        // Handle external HTTP/HTTPS links (not our domain)
        if (!url.contains(TARGET_DOMAIN, ignoreCase = true) && 
            (url.startsWith("http://") || url.startsWith("https://"))) {
            // TARGET_DOMAIN is matched as a substring anywhere in the URL, so the domain text in
            // the host, path or query keeps the link in-app. Schemes not matched above, such as
            // about: or data:, fall through to false and load in the WebView.
            openInBrowser(url)
            return true
        }
        
        // Load within WebView (same domain)
        return false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Intercept UPI links before page loads
        if (url != null && (url.startsWith("upi://", ignoreCase = true) || url.startsWith("UPI://", ignoreCase = true))) {
            openUPIPayment(url)
            return
        }
        onPageLoadListener?.onPageStarted(url ?: "")
    }
    
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): android.webkit.WebResourceResponse? {
        // Intercept UPI links at the network request level
        val url = request?.url?.toString()
        if (url != null && (url.startsWith("upi://", ignoreCase = true) || url.startsWith("UPI://", ignoreCase = true))) {
            // Open UPI payment and return empty response
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                openUPIPayment(url)
            }
            return android.webkit.WebResourceResponse("text/plain", "utf-8", java.io.ByteArrayInputStream(ByteArray(0)))
        }
        // All other requests get the default handling.
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * The listener is notified first, then the click interceptor is injected, then login detection
     * runs. Both scripts see the finished page's DOM.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        onPageLoadListener?.onPageFinished(url ?: "")
        
        // Inject JavaScript to intercept UPI links that might be generated dynamically
        injectUPIInterceptor(view)
        
        // Check login/logout status and save session
        detectLoginLogoutStatus(view, url)
    }
    
    private fun injectUPIInterceptor(view: WebView?) {
        view?.evaluateJavascript("""
            (function() {
                // Intercept all link clicks - capture phase
                document.addEventListener('click', function(e) {
                    try {
                        var target = e.target;
                        // Find the anchor tag
                        while (target && target.tagName !== 'A' && target.tagName !== 'BUTTON') {
                            target = target.parentElement;
                            if (!target || target === document.body) break;
                        }
                        
                        if (target) {
                            var href = target.href || target.getAttribute('href') || target.getAttribute('data-href') || '';
                            if (href && (href.indexOf('upi://') === 0 || href.indexOf('UPI://') === 0)) {
                                e.preventDefault();
                                e.stopPropagation();
                                e.stopImmediatePropagation();
                                // Force navigation which will be caught by shouldOverrideUrlLoading
                                window.location.href = href;
                                return false;
                            }
                        }
                    } catch(err) {
                        console.log('UPI interceptor error: ' + err);
                    }
                }, true);
                
                // Also check for onclick handlers that might contain UPI links
                var allElements = document.querySelectorAll('*');
                for (var i = 0; i < allElements.length; i++) {
                    var elem = allElements[i];
                    var onclick = elem.getAttribute('onclick') || '';
                    if (onclick.indexOf('upi://') !== -1 || onclick.indexOf('UPI://') !== -1) {
                        elem.addEventListener('click', function(e) {
                            var onclickAttr = this.getAttribute('onclick') || '';
                            if (onclickAttr.indexOf('upi://') !== -1 || onclickAttr.indexOf('UPI://') !== -1) {
                                var match = onclickAttr.match(/upi:\/\/[^"'\s]+/i);
                                if (match) {
                                    e.preventDefault();
                                    e.stopPropagation();
                                    window.location.href = match[0];
                                }
                            }
                        }, true);
                    }
                }
            })();
        """.trimIndent(), null)
    }
    
    /**
     * Both arguments must be non-null, though the script reads the live window location rather
     * than the url parameter. isLoggedIn and dashboardDetected are always set together. That
     * happens on logged-in paths, on markers such as logout links, or on a password field without
     * a mobile field outside login/register URLs. The login, register and logout flags are
     * computed separately, so several can be true at once.
     */
    private fun detectLoginLogoutStatus(view: WebView?, url: String?) {
        if (view == null || url == null) return
        
        // JavaScript to check if we're on login/logout/register pages
        val checkLoginStatusScript = """
            (function() {
                var currentUrl = window.location.href;
                var result = {
                    url: currentUrl,
                    isLoginPage: false,
                    isRegisterPage: false,
                    isLoggedIn: false,
                    isLogoutPage: false,
                    dashboardDetected: false
                };
                
                // Check if we're on dashboard or logged-in area (indicates successful login)
                // More comprehensive checks for logged-in state
                if (currentUrl.includes('/dashboard') || 
                    currentUrl.includes('/user-dashboard') ||
                    currentUrl.includes('/profile') ||
                    currentUrl.includes('/account') ||
                    currentUrl.includes('/wallet') ||
                    currentUrl.includes('/deposit') ||
                    currentUrl.includes('/withdraw') ||
                    document.querySelector('.user-welcome') ||
                    document.querySelector('.logout-btn') ||
                    document.querySelector('.user-profile') ||
                    document.querySelector('.user-name') ||
                    document.querySelector('.account-menu') ||
                    document.querySelector('a[href*="logout"]') ||
                    document.querySelector('a[href*="dashboard"]') ||
                    document.querySelector('a[href*="profile"]') ||
                    document.querySelector('button[onclick*="logout"]') ||
                    (document.querySelector('input[type="password"]') && 
                     !document.querySelector('input[name*="mobile"]') &&
                     !currentUrl.includes('/login') &&
                     !currentUrl.includes('/register'))) {
                    result.isLoggedIn = true;
                    result.dashboardDetected = true;
                }
                
                // Check if we're on login page
                if (currentUrl.includes('/login') || 
                    currentUrl.includes('/signin') ||
                    (document.querySelector('input[type="password"]') && 
                     document.querySelector('input[name*="mobile"]')) ||
                    (document.querySelector('input[type="password"]') && 
                     document.querySelector('input[name*="username"]')) ||
                    (document.querySelector('input[type="password"]') && 
                     document.querySelector('input[name*="email"]'))) {
                    result.isLoginPage = true;
                }
                
                // Check if we're on register page
                if (currentUrl.includes('/register') || 
                    currentUrl.includes('/signup') ||
                    document.querySelector('input[name*="confirm"]')) {
                    result.isRegisterPage = true;
                }
                
                // Check for logout - only if explicitly on logout page
                if (currentUrl.includes('/logout') || 
                    currentUrl.includes('logout=1') ||
                    currentUrl.includes('action=logout')) {
                    result.isLogoutPage = true;
                }
                
                return JSON.stringify(result);
            })()
        """.trimIndent()
        
        // The callback runs later, with the script's return value encoded as JSON text.
        view.evaluateJavascript(checkLoginStatusScript) { result ->
            handleSessionDetectionResult(result)
        }
    }
    
    /**
     * A login flag saves a logged-in session; otherwise an explicit logout page clears it. When
     * both are set, login wins: a /logout URL whose page still shows a logout link is recorded as
     * logged in. Pages with neither flag leave the session untouched.
     */
    private fun handleSessionDetectionResult(result: String?) {
        // evaluateJavascript delivers the text "null" when the script yields no value.
        if (result == null || result == "null") return
        
        // As an example, the callback text "{\"isLoggedIn\":true,...}", including its outer
        // quotes, decodes to {"isLoggedIn":true,...}. JSON.stringify emits no spaces after colons,
        // so the patterns below match that text exactly.
        try {
            // The script's value arrives JSON-encoded, so its JSON text comes back quoted and escaped
            val json = org.json.JSONTokener(result).nextValue().toString()
            // Simple substring checks on the JSON result
            if (json.contains("\"isLoggedIn\":true") || json.contains("\"dashboardDetected\":true")) {
                // User is logged in - save session
                sessionManager.createLoginSession(true, "loggedIn")
                android.util.Log.d("CustomWebViewClient", "Login detected - Session saved")
            } else if (json.contains("\"isLogoutPage\":true")) {
                // User logged out - clear session
                sessionManager.markAsLoggedOut()
                android.util.Log.d("CustomWebViewClient", "Logout detected - Session cleared")
            }
            // Session is not cleared on isLoginPage or isRegisterPage
        } catch (e: Exception) {
            // Any exception from decoding or from the session manager is logged and not rethrown.
            android.util.Log.e("CustomWebViewClient", "Error handling session detection: ${e.message}", e)
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: android.webkit.WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        
        // Don't show error for UPI links - they should be handled externally
        val url = request?.url?.toString() ?: ""
        if (url.startsWith("upi://", ignoreCase = true) || url.startsWith("UPI://", ignoreCase = true)) {
            // Try to open UPI payment instead
            openUPIPayment(url)
            return
        }
        
        // Known error codes map to short messages. Any other code, or a null error, gives the
        // generic text.
        val errorMessage = when (error?.errorCode) {
            android.webkit.WebViewClient.ERROR_CONNECT -> "Connection failed"
            android.webkit.WebViewClient.ERROR_TIMEOUT -> "Connection timeout"
            android.webkit.WebViewClient.ERROR_HOST_LOOKUP -> "Server not found"
            android.webkit.WebViewClient.ERROR_AUTHENTICATION -> "Authentication error"
            android.webkit.WebViewClient.ERROR_BAD_URL -> "Invalid URL"
            android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND -> "Page not found"
            android.webkit.WebViewClient.ERROR_TOO_MANY_REQUESTS -> "Too many requests"
            else -> "Network error occurred"
        }
        
        onPageLoadListener?.onPageError(errorMessage)
        
        // Check network connectivity
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Without connectivity the current page is replaced by a blank one. With connectivity
            // the page is left as it is.
            view?.loadUrl("about:blank")
        }
    }

    private fun openExternalApp(url: String, packageName: String) {
        try {
            // The first attempt is limited to the given package; if that package is absent the
            // start throws. The second attempt lets any handler take the URL, such as a browser
            // for an https link. A toast is shown only when both attempts fail.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.setPackage(packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            // If the app can't be opened, try without a package or show message
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            } catch (e2: Exception) {
                Toast.makeText(context, "App not installed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openDialer(url: String) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "Unable to open dialer", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openEmailApp(url: String) {
        try {
            // ACTION_SENDTO with a mailto: URI limits the choice to apps that accept that scheme.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "No email app found", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openSmsApp(url: String) {
        try {
            // The sms: URI is passed through as is, so any number or body it carries reaches the
            // SMS app.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "No SMS app found", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openInBrowser(url: String) {
        try {
            // Any installed handler for the URL may take it. A toast appears only if none can.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "Unable to open link", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * FLAG_ACTIVITY_NEW_TASK allows the launch from a non-activity context. resolveActivity only
     * decides what is logged: a null result logs a warning and the start is still attempted, and
     * if that throws, the long install prompt is shown. The outer catch covers failures while
     * parsing, resolving or in the first start.
     */
    private fun openUPIPayment(upiUrl: String) {
        try {
            android.util.Log.d("CustomWebViewClient", "Attempting to open UPI payment: $upiUrl")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(upiUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            
            val resolveInfo = context.packageManager.resolveActivity(intent, 0)
            if (resolveInfo != null) {
                android.util.Log.d("CustomWebViewClient", "UPI app found, opening: ${resolveInfo.activityInfo.packageName}")
                context.startActivity(intent)
            } else {
                android.util.Log.w("CustomWebViewClient", "No UPI app found to handle: $upiUrl")
                // Try to open anyway
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    android.util.Log.e("CustomWebViewClient", "Failed to open UPI: ${e.message}", e)
                    Toast.makeText(context, "Please install a UPI app (PhonePe, Google Pay, Paytm, etc.)", Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("CustomWebViewClient", "Error opening UPI payment: ${e.message}", e)
            Toast.makeText(context, "Unable to open UPI payment. Please install a UPI app.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Page callbacks receive the URL, or "" when the platform passes null. The error callback
     * receives one of the short messages built in onReceivedError.
     */
    interface OnPageLoadListener {
        fun onPageStarted(url: String)
        fun onPageFinished(url: String)
        fun onPageError(error: String)
        fun onProgressChanged(progress: Int)
    }

    companion object {
        /**
         * Text that handleUrl searches for to tell in-app links from external ones.
         */
        private const val TARGET_DOMAIN = "app-portal.example"
        private const val TARGET_URL = "https://app-portal.example"
    }
}
