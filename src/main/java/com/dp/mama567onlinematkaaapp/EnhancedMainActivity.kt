/*
 * Hosts one WebView, built in code rather than from a layout, that fills the activity and loads
 * the site URL from string resources. onCreate runs its setup in a fixed order: crash handler,
 * cookies, status bar, WebView settings, clients and URL load, layout, window colors, then back
 * handling. Each step sits in its own try, so one failing step does not skip the others, and an
 * exception that escapes them all swaps in a tap-to-reload text view. File uploads pass through
 * fileUploadCallback, which the chrome client fills and the picker result clears. Cookies are
 * flushed on resume, pause and destroy, and the status bar helpers run again on resume and
 * whenever the window regains focus.
 */
package com.dp.mama567onlinematkaaapp

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dp.mama567onlinematkaaapp.utils.SessionManager
import com.dp.mama567onlinematkaaapp.utils.StatusBarUtil
import com.dp.mama567onlinematkaaapp.utils.UniversalStatusBarEnforcer
import com.dp.mama567onlinematkaaapp.webview.CustomWebViewClient

/**
 * Implementing OnPageLoadListener lets CustomWebViewClient report page start, finish and errors
 * back to this activity; only the error callback does anything.
 */
class EnhancedMainActivity : AppCompatActivity(), 
    CustomWebViewClient.OnPageLoadListener {

    /**
     * The companion is initialized once per process, so platformHandler is read a single time,
     * before any onCreate of this class can install a handler.
     */
    companion object {
        /** The process's handler from before any instance installed its own. */
        private val platformHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    /**
     * Assigned only inside onCreate's outer try. If both WebView constructions throw, it stays
     * unset, which is why the back callback and the lifecycle methods check isInitialized before
     * touching it.
     */
    private lateinit var webView: WebView
    /**
     * Used only to build the CustomWebViewClient.
     */
    private lateinit var sessionManager: SessionManager
    
    /**
     * Holds the page's pending upload callback from onShowFileChooser until the picker returns. It
     * is null when no pick is pending, and a new chooser request overwrites it.
     */
    private var fileUploadCallback: ValueCallback<Array<Uri>>? = null
    
    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * constructed, before it is started, which the Activity Result API requires.
     */
    private val filePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val data = result.data
        // With an OK result carrying an intent, the page gets a one-element array, and a result
        // intent with no URI sends Uri.EMPTY instead of null. A cancel or a missing intent sends
        // null, which the WebView treats as no file chosen.
        val results = if (result.resultCode == RESULT_OK && data != null) {
            arrayOf(data.data ?: Uri.EMPTY)
        } else null
        
        // Answers the stored callback and then clears it, so each chooser request gets one answer
        // and a later result cannot reach an old callback.
        fileUploadCallback?.onReceiveValue(results)
        fileUploadCallback = null
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run before the window, the content view or the back dispatcher are
        // touched below.
        super.onCreate(savedInstanceState)

        // Log uncaught exceptions and notify the user before forwarding to the default handler
        // This replaces the default handler for the whole process, not just this activity, and the
        // lambda keeps a reference to this activity. The handler the process had before this class
        // was loaded is still called last, so a recreated activity replaces the previous one's
        // handler instead of wrapping it, and the platform's normal crash handling runs right
        // after the log, once the toast is posted.
        Thread.setDefaultUncaughtExceptionHandler { thread: Thread, throwable: Throwable ->
            Log.e("AppCrash", "Uncaught exception: ${throwable.message}", throwable)
            // Posting to the main looper lets the toast be shown from whatever thread threw, since
            // toasts need the main thread.
            try {
                // Show a brief toast to notify the user on the UI thread
                Handler(Looper.getMainLooper()).post {
                    try {
                        // The toast uses this activity as its context, so nothing is shown once it
                        // is finishing.
                        if (!isFinishing) {
                            Toast.makeText(this, "An error occurred. Please try again.", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) { e.printStackTrace() }
                }
            } catch (e: Exception) { e.printStackTrace() }

            // Forward to default handler (maintains original platform behavior)
            platformHandler?.uncaughtException(thread, throwable)
        }

        // Any exception that is not caught by the inner tries ends up in the catch at the bottom,
        // which replaces the screen with createFallbackUI.
        try {
            // Initialize CookieManager safely
            try {
                // Cookies are accepted before any WebView exists, so the first page load already
                // stores and sends them.
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                
                // Flush cookies to ensure they persist
                cookieManager.flush()
                
                Log.d("EnhancedMainActivity", "CookieManager initialized - cookies will persist")
            } catch (e: Exception) {
                Log.e("CookieManager", "Failed to initialize: ${e.message}", e)
            }

            // Ensure fullscreen flags are removed and status bar is visible (safety)
            try {
                // Undoes any fullscreen flag before the status bar helpers run.
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } catch (e: Exception) { e.printStackTrace() }
            
            // Apply universal status bar enforcement for all devices
            try {
                // Each status bar helper call has its own try, so a failure in one still lets the
                // next one and the WebView setup run.
                UniversalStatusBarEnforcer.forceStatusBarOnAllDevices(this)
            } catch (e: Exception) { e.printStackTrace() }
            
            // CRITICAL: Emergency status bar restoration using utility
            try {
                StatusBarUtil.emergencyStatusBarFix(this)
                StatusBarUtil.configureStatusBar(this)
            } catch (e: Exception) { e.printStackTrace() }
            
            // Enable status bar debug mode
            try {
                StatusBarUtil.enableDebugMode()
            } catch (e: Exception) { e.printStackTrace() }

            // Initialize WebView safely with fallback
            webView = try {
                // Both branches call the same constructor. If the second call also throws, the
                // exception reaches the outer catch and the fallback UI is shown.
                WebView(this)
            } catch (e: Exception) {
                Log.e("WebView", "Failed to create WebView: ${e.message}", e)
                // Create a minimal fallback WebView
                WebView(this)
            }
            
            // Configure WebView settings safely
            try {
                // All settings share one try, so an exception stops the remaining settings and the
                // download listener, but not the client setup below.
                val ws = webView.settings
                // JavaScript and DOM storage stay on, so the site's scripts and local storage work
                // inside the app.
                ws.javaScriptEnabled = true
                ws.domStorageEnabled = true
                ws.databaseEnabled = true
                ws.setSupportZoom(false)
                // The WebView may open file and content URIs, while the two lines below keep
                // file-URL pages from reading other files or making cross-origin requests.
                ws.allowFileAccess = true
                ws.allowContentAccess = true
                ws.allowFileAccessFromFileURLs = false
                ws.allowUniversalAccessFromFileURLs = false
                // LOAD_DEFAULT uses cached copies as long as they have not expired, and fetches
                // from the network otherwise.
                ws.cacheMode = WebSettings.LOAD_DEFAULT
                // Compatibility mode lets an HTTPS page load some HTTP subresources, such as
                // images, while other insecure content stays blocked.
                ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                
                try {
                    // Appends a fixed token to the default user agent, so the site sees it on
                    // every request. If this fails, only a log line is written and configuration
                    // continues.
                    ws.userAgentString = ws.userAgentString + " Mama567App/1.0"
                } catch (e: Exception) {
                    Log.e("WebView", "Failed to set user agent: ${e.message}")
                }
                
                // Set download listener
                webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                    try {
                        // The contentLength passed to the listener is not forwarded, and any
                        // failure in downloadFile is only logged.
                        downloadFile(url, userAgent, contentDisposition, mimetype)
                    } catch (e: Exception) {
                        Log.e("Download", "Download failed: ${e.message}", e)
                    }
                }
            } catch (e: Exception) {
                Log.e("WebView", "Failed to configure settings: ${e.message}", e)
            }

            // Initialize session management
            try {
                // The retry sits outside the inner try, so a second failure jumps to the catch
                // after the URL load. That skips the clients, the cookies and the load, but the
                // layout is still built.
                try {
                    sessionManager = SessionManager(this)
                } catch (e: Exception) {
                    Log.e("EnhancedMainActivity", "Error initializing SessionManager: ${e.message}", e)
                    // Retry once
                    sessionManager = SessionManager(this)
                }
                
                // Set up web clients safely
                webView.webViewClient = CustomWebViewClient(this, sessionManager, this)
                
                // The chrome client handles file inputs and forwards load progress to this
                // activity.
                webView.webChromeClient = object : WebChromeClient() {
                    override fun onShowFileChooser(
                        webView: WebView?,
                        filePathCallback: ValueCallback<Array<Uri>>?,
                        fileChooserParams: FileChooserParams?
                    ): Boolean {
                        return try {
                            // Stored before the picker launches, because the launcher's result
                            // lambda reads it from the field.
                            fileUploadCallback = filePathCallback
                            val intent = Intent(Intent.ACTION_GET_CONTENT)
                            intent.addCategory(Intent.CATEGORY_OPENABLE)
                            intent.type = fileChooserParams?.acceptTypes?.firstOrNull()?.ifEmpty { null } ?: "*/*"
                            // Only one file is requested, which matches the one-element array the
                            // result lambda builds.
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                            filePickerLauncher.launch(Intent.createChooser(intent, "Select File"))
                            true
                        } catch (e: Exception) {
                            Log.e("FileChooser", "Error in file chooser: ${e.message}", e)
                            // On failure the page is answered at once with null, and returning
                            // false tells the WebView that no chooser was shown.
                            filePathCallback?.onReceiveValue(null)
                            false
                        }
                    }

                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                        // The activity's own onProgressChanged is empty, so this forwarding
                        // currently has no effect.
                        this@EnhancedMainActivity.onProgressChanged(newProgress)
                    }
                }

                // Enable third-party cookies after WebView is initialized
                try {
                    // Third-party cookie acceptance is set per WebView instance, so it can only
                    // happen after webView exists.
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptThirdPartyCookies(webView, true)
                    // Flush cookies to ensure they're saved
                    cookieManager.flush()
                    Log.d("EnhancedMainActivity", "Third-party cookies enabled and flushed")
                } catch (e: Exception) {
                    Log.e("CookieManager", "Failed to set third-party cookies: ${e.message}", e)
                }

                // Load URL from string resources with fallback
                val url = try {
                    // getString throws if the resource is missing. The catch then supplies the
                    // built-in URL, and an empty resource value is handled below.
                    getString(R.string.website_url)
                } catch (e: Exception) {
                    "https://webapp-home.example" // Fallback URL
                }
                
                try {
                    // An empty resource string also falls back to the built-in URL rather than
                    // loading nothing.
                    if (url.isNotEmpty()) {
                        webView.loadUrl(url)
                    } else {
                        // Fallback to hardcoded URL
                        webView.loadUrl("https://webapp-home.example")
                    }
                } catch (e: Exception) {
                    Log.e("WebView", "Failed to load URL: ${e.message}", e)
                    // Try fallback
                    try {
                        webView.loadUrl("https://webapp-home.example")
                    } catch (e2: Exception) {
                        Log.e("WebView", "Failed to load fallback URL: ${e2.message}", e2)
                    }
                }
            } catch (e: Exception) {
                Log.e("WebView", "Error setting up WebView clients: ${e.message}", e)
            }

            // Create layout programmatically
            val layout = RelativeLayout(this).apply {
                // fitsSystemWindows makes the layout take the system bar insets as padding, so the
                // WebView starts below the status bar.
                fitsSystemWindows = true
            }
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            layout.addView(webView, params)
            // The WebView was configured and told to load before it was attached here. Loading
            // does not depend on being attached.
            setContentView(layout)

            // Apply system bar settings after setContentView
            try {
                // 1. Basic Flags - Ensure system bars are drawn
                this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flag cleared
                // for the statusBarColor set below to show.
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

                // 2. Set Colors
                try {
                    // If the app's color resource cannot be resolved, the catch uses the
                    // platform's dark red instead; the navigation bar color falls back the same
                    // way.
                    this.window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_red)
                } catch (e: Exception) {
                    this.window.statusBarColor = ContextCompat.getColor(this, android.R.color.holo_red_dark)
                }
                try {
                    this.window.navigationBarColor = ContextCompat.getColor(this, R.color.black)
                } catch (e: Exception) {
                    this.window.navigationBarColor = ContextCompat.getColor(this, android.R.color.black)
                }

                // 3. Stable layout (API 23+)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This is an assignment, not an OR, so only LAYOUT_STABLE remains set
                    // afterwards. Any other visibility flags set earlier are replaced.
                    this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // Installing the back callback sits in its own try so a failure there still lets
                // the color re-apply below run.
                setupBackButton()
            } catch (e: Exception) { e.printStackTrace() }

            // Re-apply the status bar color once the decor view is laid out
            try {
                // The posted block runs after the current main-thread message finishes, so it sets
                // the color again after every helper call made during onCreate.
                this.window.decorView.post {
                    try {
                        this.window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_red)
                    } catch (e: Exception) {
                        this.window.statusBarColor = ContextCompat.getColor(this, android.R.color.holo_red_dark)
                    }
                }
            } catch (e: Exception) { e.printStackTrace() }

        } catch (e: Exception) {
            // Log crash for debugging
            e.printStackTrace()
            // This is reached only for exceptions that were not caught by an inner try, such as
            // both WebView constructions failing or a layout error.
            Log.e("EnhancedMainActivity", "Error in onCreate: ${e.message}", e)
            
            // Show fallback UI if WebView fails
            createFallbackUI()
        }
    }

    // UPI Payment
    private fun openPaymentApp(upiUrl: String) {
        // The UPI URI goes to whatever app handles ACTION_VIEW for it. If no app can handle it,
        // startActivity throws and a toast is shown.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(upiUrl))
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "UPI app not available", Toast.LENGTH_SHORT).show()
        }
    }

    // External apps
    private fun openExternal(url: String, packageName: String) {
        // Tries the named package first. If that app is missing, startActivity throws, so the URL
        // is sent again without a package and the system picks a handler. The toast appears only
        // when both attempts fail.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.setPackage(packageName)
            startActivity(intent)
        } catch (e: Exception) {
            try {
                val fallback = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(fallback)
            } catch (ex: Exception) {
                Toast.makeText(this, "App not installed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Dialer
    private fun openDialer(url: String) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "Unable to open dialer", Toast.LENGTH_SHORT).show()
        }
    }

    // Email
    private fun openEmail(url: String) {
        try {
            // ACTION_SENDTO reaches only apps registered for the URI's scheme, here mail apps for
            // a mailto URI.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show()
        }
    }

    // SMS
    private fun openSms(url: String) {
        try {
            // Works like openEmail, but an sms or smsto URI routes it to messaging apps.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "No SMS app found", Toast.LENGTH_SHORT).show()
        }
    }

    // Download handler
    private fun downloadFile(url: String, userAgent: String, contentDisposition: String, mimeType: String) {
        try {
            // The system DownloadManager does the transfer in its own process, so the download
            // goes on after this activity is gone.
            val request = android.app.DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimeType)
            // The download carries the page's session, as the WebView's own requests do.
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
            request.addRequestHeader("User-Agent", userAgent)
            // The file name is the fixed prefix plus the current time in milliseconds. It has no
            // extension, and the name ignores both mimeType and contentDisposition.
            request.setDestinationInExternalPublicDir(
                android.os.Environment.DIRECTORY_DOWNLOADS,
                "mama567_${System.currentTimeMillis()}"
            )
            // The notification is shown while downloading and stays after it completes, so the
            // user can open the file from it.
            request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setTitle("Downloading...")

            val dm = getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager
            // The download id that enqueue returns is not kept, so progress is not tracked here.
            dm.enqueue(request)

            Toast.makeText(this, "Download started", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show()
        }
    }

    // Back button
    private fun setupBackButton() {
        try {
            // The callback is tied to this activity's lifecycle and created enabled, so it handles
            // every back press while the activity is started.
            onBackPressedDispatcher.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    try {
                        // Back first walks the WebView's page history, and only when there is none
                        // left does it go to the double-press exit.
                        when {
                            ::webView.isInitialized && webView.canGoBack() -> webView.goBack()
                            else -> handleExitApp()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If going back throws, the press is still handled, through the exit path.
                        handleExitApp() // Fallback to exit
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True only during the 2000 ms after a first exit press; the delayed reset turns it back to
     * false.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * A first press shows a toast and arms the flag, and a second press within 2000 ms calls
     * finishAffinity. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and
     * 2500 ms show the toast twice.
     */
    private fun handleExitApp() {
        if (doubleBackToExitPressedOnce) {
            finishAffinity()
        } else {
            doubleBackToExitPressedOnce = true
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show()
            Handler(Looper.getMainLooper()).postDelayed({
                doubleBackToExitPressedOnce = false
            }, 2000)
        }
    }

    /**
     * A yes/no confirmation where "Yes" finishes the whole task through finishAffinity. "No" has a
     * null listener, so it only dismisses the dialog.
     */
    private fun showExitDialog() {
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("Exit App")
            .setMessage("Are you sure you want to exit?")
            .setPositiveButton("Yes") { _, _ -> finishAffinity() }
            .setNegativeButton("No", null)
            .show()
    }

    /**
     * The fallback holds no WebView. Tapping it calls recreate(), which runs the full onCreate
     * setup again.
     */
    private fun createFallbackUI() {
        // Create a simple fallback if WebView fails
        val fallbackText = android.widget.TextView(this).apply {
            text = "Mama 567\n\nTap to reload"
            textSize = 20f
            // The padding values are raw pixels, not dp, so the spacing differs with screen
            // density.
            setPadding(50, 100, 50, 100)
            setOnClickListener { recreate() }
        }
        setContentView(fallbackText)
    }

    // Lifecycle helpers
    override fun onResume() {
        super.onResume()
        // Flushing writes cookies held in memory to storage, so a session survives the process
        // being killed while in the background.
        try {
            // Flush cookies on resume to ensure they persist
            CookieManager.getInstance().flush()
        } catch (e: Exception) { e.printStackTrace() }
        // WebView.onResume restores the processing that onPause suspended below.
        try { if (::webView.isInitialized) webView.onResume() } catch (e: Exception) { e.printStackTrace() }
        
        // Restore status bar visibility when returning to the app
        try {
            // Ensure status bar is visible
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            
            // Use universal status bar enforcer for all devices
            UniversalStatusBarEnforcer.forceStatusBarOnAllDevices(this)
            
            // Also use status bar utility for emergency recovery
            StatusBarUtil.ensureStatusBarVisible(this)
        } catch (e: Exception) { e.printStackTrace() }
    }
    
    // Ensure status bar visibility is maintained when focus changes
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only gaining focus runs the status bar helpers; losing focus does nothing.
        if (hasFocus) {
            // Remove any fullscreen-related flags that might have been applied
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            // Use universal status bar enforcer for all devices
            UniversalStatusBarEnforcer.forceStatusBarOnAllDevices(this)

            // Also use status bar utility for emergency recovery
            StatusBarUtil.ensureStatusBarVisible(this)
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // WebView.onPause suspends extra work such as JavaScript timers while the activity is
            // not in front.
            if (::webView.isInitialized) webView.onPause()
        } catch (e: Exception) { e.printStackTrace() }
        try {
            CookieManager.getInstance().flush()
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cookies are flushed once more before the WebView is destroyed two lines below.
        try { CookieManager.getInstance().flush() } catch (e: Exception) { e.printStackTrace() }
        try { UniversalStatusBarEnforcer.stopMonitoring() } catch (e: Exception) { e.printStackTrace() }
        // Destroying the WebView releases its resources; it must not be used after this call.
        try { if (::webView.isInitialized) webView.destroy() } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when no such
     * resource exists, and the method then returns 0.
     */
    private fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Called by CustomWebViewClient when a page starts loading; nothing happens here.
     */
    override fun onPageStarted(url: String) {
    }

    /**
     * Called when a page finishes loading; nothing happens here.
     */
    override fun onPageFinished(url: String) {
    }

    /**
     * Page errors reported by CustomWebViewClient are logged only, and the user is not shown
     * anything.
     */
    override fun onPageError(error: String) {
        Log.e("EnhancedMainActivity", "Page error: $error")
    }

    /**
     * Called with each progress value the chrome client forwards; it does nothing.
     */
    override fun onProgressChanged(progress: Int) {
    }
}
