/*
 * Hosts one web portal in a WebView and keeps a visible, colored status bar around it. onCreate
 * runs a fixed sequence: cookies, status bar, view binding, SessionManager, WebView, UI listeners
 * and back handling, and then a network check that either loads TARGET_URL or hands off to
 * NoInternetActivity. Page events from CustomWebViewClient and progress from the inner chrome
 * client drive the progress bar and the error panel through shared show and hide helpers. A file
 * chooser request parks the WebView's callback in fileUploadCallback until fileUploadLauncher
 * answers it. Lifecycle callbacks pause and resume the WebView, flush cookies, and re-check the
 * network and the status bar.
 */
package com.dp.mama567onlinematkaaapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dp.mama567onlinematkaaapp.databinding.ActivityMainBinding
import com.dp.mama567onlinematkaaapp.utils.NetworkUtil
import com.dp.mama567onlinematkaaapp.utils.SessionManager
import com.dp.mama567onlinematkaaapp.utils.StatusBarUtil
import com.dp.mama567onlinematkaaapp.utils.UniversalStatusBarEnforcer
import com.dp.mama567onlinematkaaapp.webview.CustomWebViewClient

/**
 * Implements OnPageLoadListener so that CustomWebViewClient can report page start, finish and
 * error back to this activity, which passes itself in as the listener.
 */
class MainActivity : AppCompatActivity(), CustomWebViewClient.OnPageLoadListener {
    
    companion object {
        /**
         * The only page address, loaded by both loadWebsite and the fallback WebView.
         */
        private const val TARGET_URL = "https://app-portal.example"
    }
    
    /**
     * Stays null until it is inflated in onCreate. If inflating throws, the outer catch builds the
     * fallback layout and the field stays null, so the helpers that use binding?. do nothing.
     */
    private var binding: ActivityMainBinding? = null
    /**
     * onCreate returns before setupWebView if the constructor throws, so CustomWebViewClient never
     * receives an uninitialized value.
     */
    private lateinit var sessionManager: SessionManager
    
    /**
     * Set on the first back press at the root of the history and cleared 2000 ms later. A second
     * press inside that window exits.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Holds the WebView's pending callback from onShowFileChooser until the launcher result
     * arrives.
     */
    private var fileUploadCallback: ValueCallback<Array<Uri>>? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each step has its own catch. Anything that escapes them, such as an inflate failure,
        // falls through to the fallback layout.
        try {
            // Initialize CookieManager for third-party cookies
            try {
                // Cookies are enabled before any WebView loads. flush writes the cookie store to
                // persistent storage.
                CookieManager.getInstance().apply {
                    setAcceptCookie(true)
                    setAcceptThirdPartyCookies(null, true)
                    flush()
                }
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error initializing CookieManager: ${e.message}", e)
            }

            // CRITICAL: Ensure status bar is NOT in fullscreen mode
            try {
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error clearing fullscreen flag: ${e.message}", e)
            }
            
            // CRITICAL: Enforce status bar visibility on ALL devices
            try {
                UniversalStatusBarEnforcer.forceStatusBarOnAllDevices(this)
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error enforcing status bar: ${e.message}", e)
            }
            
            // Configure status bar before inflating layout
            try {
                StatusBarUtil.emergencyStatusBarFix(this)
                StatusBarUtil.configureStatusBar(this)
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error configuring status bar: ${e.message}", e)
            }
            
            // Initialize view binding
            binding = ActivityMainBinding.inflate(layoutInflater)
            // The non-null assertion holds because binding was assigned on the line before.
            setContentView(binding!!.root)
            
            // Set status bar color to red immediately
            try {
                window.apply {
                    addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    // statusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                    // set and FLAG_TRANSLUCENT_STATUS is cleared, which is why those two flag
                    // changes come first.
                    statusBarColor = androidx.core.content.ContextCompat.getColor(this@MainActivity, R.color.status_bar_red)
                    navigationBarColor = androidx.core.content.ContextCompat.getColor(this@MainActivity, R.color.black)
                    
                    // Keep a stable layout under the system bars
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // This is a plain assignment, so it replaces every systemUiVisibility flag
                        // set earlier on the decor view with LAYOUT_STABLE alone.
                        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error configuring status bar colors: ${e.message}", e)
            }
            
            // Initialize session manager
            try {
                // If this fails, normal setup is abandoned: the fallback layout is shown and
                // onCreate returns, skipping the WebView, listeners, back handling and network
                // check.
                sessionManager = SessionManager(this)
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error initializing SessionManager: ${e.message}", e)
                createSimpleFallbackLayout()
                return
            }
            
            // Setup WebView
            try {
                // setupWebView rethrows only from its outer catch. A missing binding makes it
                // return normally, so onCreate continues as if setup had succeeded.
                setupWebView()
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error setting up WebView: ${e.message}", e)
                // If WebView fails, create simple fallback layout
                createSimpleFallbackLayout()
                return
            }
            
            // Setup UI
            try {
                // Failures here and in setupBackButton are only logged, and the page still loads.
                setupUI()
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error setting up UI: ${e.message}", e)
                // Can continue without UI setup
            }
            
            // Setup back button
            try {
                setupBackButton()
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error setting up back button: ${e.message}", e)
                // Can continue without back button
            }
            
            // Check network and load website
            try {
                // This may start NoInternetActivity and finish this activity.
                checkNetworkAndLoad()
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error checking network: ${e.message}", e)
                // Show no internet activity as fallback
                showNoInternetActivity()
            }
            
            // Re-apply the status bar color once the decor view is ready
            try {
                // post queues the block on the main thread, so red is applied again after onCreate
                // returns, over whatever color was set in between.
                window.decorView.post {
                    try {
                        window.statusBarColor = androidx.core.content.ContextCompat.getColor(this, R.color.status_bar_red)
                    } catch (e: Exception) {
                        android.util.Log.e("MainActivity", "Error setting status bar color: ${e.message}", e)
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error posting status bar update: ${e.message}", e)
            }
        } catch (e: Exception) {
            // Catch-all for any other exceptions
            android.util.Log.e("MainActivity", "Critical error in onCreate: ${e.message}", e)
            e.printStackTrace()
            // Try to create fallback layout
            createSimpleFallbackLayout()
        }
    }
    
    private fun setupWebView() {
        try {
            // A missing binding is logged and the method returns without throwing.
            val webView = binding?.webview ?: run {
                android.util.Log.e("MainActivity", "Binding not initialized in setupWebView")
                return
            }
            
            // Set custom WebViewClient
            try {
                // The activity serves as both the context and the listener. sessionManager is
                // already set at this point because of the order of steps in onCreate.
                webView.webViewClient = CustomWebViewClient(this, sessionManager, this)
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error setting webViewClient: ${e.message}", e)
                // Continue anyway
            }
            
            // Set custom WebChromeClient for file uploads
            try {
                webView.webChromeClient = CustomWebChromeClient()
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error setting webChromeClient: ${e.message}", e)
                // Continue anyway
            }
            
            // Configure WebView settings
            try {
                // All settings share one try block. A throw partway through leaves the later
                // settings at their defaults, and only the user agent step has its own catch.
                webView.settings.apply {
                    // Enable JavaScript
                    javaScriptEnabled = true
                    
                    // Enable DOM storage
                    domStorageEnabled = true
                    
                    // Enable database storage
                    databaseEnabled = true
                    
                    // Cache settings
                    cacheMode = WebSettings.LOAD_DEFAULT
                    
                    // Disable zoom controls
                    builtInZoomControls = false
                    displayZoomControls = false
                    // Together these disable pinch zoom and the on-screen zoom buttons.
                    setSupportZoom(false)
                    
                    // File access settings
                    allowFileAccess = true
                    allowContentAccess = true
                    
                    // Mixed content mode
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    
                    // Append app identifier to the user agent
                    try {
                        // Appends to the WebView's existing agent string rather than replacing it.
                        userAgentString = "${userAgentString} PortalApp/1.0"
                    } catch (e: Exception) {
                        android.util.Log.e("MainActivity", "Error setting user agent: ${e.message}", e)
                    }
                    
                    // Set initial scale
                    loadWithOverviewMode = true
                    // useWideViewPort honors the page's viewport meta tag, and
                    // loadWithOverviewMode zooms out so the content width fits the screen.
                    useWideViewPort = true
                    
                    // Disallow multiple windows
                    setSupportMultipleWindows(false)
                    
                    // Enable images
                    loadsImagesAutomatically = true
                    blockNetworkImage = false
                    blockNetworkLoads = false
                }
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error configuring WebView settings: ${e.message}", e)
                // WebView may not work properly but app won't crash
            }
            
            // Enable third-party cookies
            try {
                // Third-party cookie acceptance is set per WebView instance, so it is applied here
                // once the instance exists.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "Error setting third-party cookies: ${e.message}", e)
            }

        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Critical error in setupWebView: ${e.message}", e)
            // The rethrow lets onCreate's catch switch to the fallback layout.
            throw e // Re-throw to let onCreate handle fallback
        }
    }
    
    private fun setupUI() {
        try {
            // Listeners are only installed when binding exists.
            binding?.let {
                // Swipe to refresh
                it.swipeRefresh.setOnRefreshListener {
                    try {
                        // The refresh spinner is cleared by hideProgressBar once progress reaches
                        // 100 or the page finishes or fails.
                        binding?.webview?.reload()
                    } catch (e: Exception) {
                        android.util.Log.e("MainActivity", "Error reloading WebView: ${e.message}", e)
                    }
                }
                
                // Retry button for error state
                it.btnRetry.setOnClickListener {
                    try {
                        // Retry re-runs the network check. Offline, it switches to
                        // NoInternetActivity rather than showing the error panel again.
                        checkNetworkAndLoad()
                    } catch (e: Exception) {
                        android.util.Log.e("MainActivity", "Error on retry: ${e.message}", e)
                    }
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error setting up UI: ${e.message}", e)
        }
    }
    
    private fun setupBackButton() {
        try {
            // The callback is bound to this activity's lifecycle and enabled from the start, so it
            // consumes every back press.
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    try {
                        binding?.let {
                            // Back walks the WebView history first. Only at its root, or when
                            // binding is null, does it reach the exit logic.
                            if (it.webview.canGoBack()) {
                                it.webview.goBack()
                            } else {
                                handleExitApp()
                            }
                        } ?: handleExitApp()
                    } catch (e: Exception) {
                        android.util.Log.e("MainActivity", "Error handling back press: ${e.message}", e)
                        // If navigation throws, control falls through to the exit logic so back
                        // still responds.
                        handleExitApp()
                    }
                }
            })
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error setting up back button: ${e.message}", e)
        }
    }
    
    private fun checkNetworkAndLoad() {
        // Only NetworkUtil's answer is used here. An actual load failure arrives later through
        // onPageError.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Network available, load website
            loadWebsite()
        } else {
            // No internet - open NoInternetActivity instead
            showNoInternetActivity()
        }
    }
    
    private fun loadWebsite() {
        try {
            // The error panel is hidden and the spinner shown before loading. loadUrl is
            // asynchronous, so this catch only covers synchronous throws.
            hideError()
            showProgressBar()
            
            binding?.webview?.loadUrl(TARGET_URL)
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error loading website: ${e.message}", e)
            showError("Failed to load website")
        }
    }
    
    private fun showNoInternetActivity() {
        // finish removes MainActivity from the task, so leaving NoInternetActivity does not return
        // here. This is reached from onCreate, retry and onResume.
        val intent = Intent(this, NoInternetActivity::class.java)
        startActivity(intent)
        finish() // Close MainActivity
    }
    
    private fun showError(message: String) {
        try {
            binding?.let {
                // The error state swaps the WebView for the error panel and stops both spinners.
                // hideError reverses only the visibility.
                it.errorLayout.visibility = View.VISIBLE
                it.webview.visibility = View.GONE
                it.tvErrorMessage.text = message
                hideProgressBar()
            }
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error showing error: ${e.message}", e)
        }
    }
    
    private fun hideError() {
        try {
            binding?.let {
                it.errorLayout.visibility = View.GONE
                it.webview.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error hiding error: ${e.message}", e)
        }
    }
    
    private fun showProgressBar() {
        try {
            binding?.progressBar?.visibility = View.VISIBLE
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error showing progress: ${e.message}", e)
        }
    }
    
    private fun hideProgressBar() {
        try {
            binding?.let {
                it.progressBar.visibility = View.GONE
                // Also stops the pull-to-refresh indicator, which otherwise keeps spinning.
                it.swipeRefresh.isRefreshing = false
            }
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error hiding progress: ${e.message}", e)
        }
    }
    
    override fun onPageStarted(url: String) {
        showProgressBar()
    }
    
    override fun onPageFinished(url: String) {
        hideProgressBar()
        hideError()
    }
    
    override fun onPageError(error: String) {
        hideProgressBar()
        showError(error)
    }
    
    override fun onProgressChanged(progress: Int) {
        // The non-null assertion relies on this being called from the chrome client, which is only
        // attached to the binding's WebView.
        binding!!.progressBar.progress = progress
    }
    
    /**
     * Create a very simple fallback layout if normal setup fails
     */
    private fun createSimpleFallbackLayout() {
        // Create a simple layout programmatically with a WebView as fallback
        val layout = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            // setPadding takes raw pixels, not dp.
            setPadding(32, 64, 32, 64)
        }
        
        val textView = TextView(this).apply {
            text = "Fallback UI Loaded. Tap to open site."
            textSize = 18f
        }
        
        // This is a separate WebView from the binding's one, with default clients, so page events
        // never reach the listener methods above.
        val webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            // Loads TARGET_URL with only JavaScript enabled, without the custom clients, cookies
            // setup or file upload.
            loadUrl(TARGET_URL)
        }
        
        layout.addView(textView)
        layout.addView(webView, android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT
        ))
        
        // Replaces the whole content view. The binding field keeps its old value, so the helpers
        // act on views that are no longer shown.
        setContentView(layout)
    }
    
    /**
     * Handle double-back-to-exit
     */
    private fun handleExitApp() {
        // Example: a press at 0 s sets the flag and shows the toast. A press at 1.5 s finds it set
        // and calls finishAffinity. A press at 2.5 s finds it reset and shows the toast again.
        if (doubleBackToExitPressedOnce) {
            // Second back press - exit app completely
            finishAffinity()
            return
        }
        
        // First back press - show toast and reset flag after 2 seconds
        doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show()
        
        // The reset runs on the main looper, the same thread as the back callback, so both touch
        // the flag without races.
        Handler(Looper.getMainLooper()).postDelayed({
            doubleBackToExitPressedOnce = false
        }, 2000)
    }
    
    /**
     * Show exit confirmation dialog (alternative method)
     */
    private fun showExitConfirmationDialog() {
        // Yes finishes every activity in the task, and No only dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.exit_title))
            .setMessage(getString(R.string.exit_message))
            .setPositiveButton(getString(R.string.yes)) { _, _ ->
                finishAffinity()
            }
            .setNegativeButton(getString(R.string.no), null)
            .show()
    }
    
    /**
     * Custom WebChromeClient for file uploads and progress updates
     */
    inner class CustomWebChromeClient : WebChromeClient() {
        
        /**
         * Returning true tells the WebView that this app owns the callback and will call
         * onReceiveValue. The accept types and multiple-selection flags in fileChooserParams are
         * not read, so one file of any type can be picked.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            fileUploadCallback = filePathCallback
            
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
            }
            
            val chooserIntent = Intent.createChooser(intent, getString(R.string.file_upload_title))
            fileUploadLauncher.launch(chooserIntent)
            
            return true
        }
        
        /**
         * The spinner shows for values 0 to 99 and hides at 100. For example, 45 shows it, and 100
         * hides it and stops the swipe refresh.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            binding!!.progressBar.progress = newProgress
            if (newProgress == 100) {
                hideProgressBar()
            } else {
                showProgressBar()
            }
            // The qualifier routes the call to the activity's one-argument listener method rather
            // than this client's two-argument override.
            this@MainActivity.onProgressChanged(newProgress)
        }
    }
    
    /**
     * File upload launcher
     */
    private val fileUploadLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { result ->
        try {
            // fileUploadLauncher is registered as a property initializer, so it exists before the
            // activity starts, as the Activity Result API requires. OK with a URI gives a
            // one-element array. OK with no URI, or a cancel, gives null, which the WebView treats
            // as no selection.
            if (result.resultCode == RESULT_OK) {
                val uri = result.data?.data
                fileUploadCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
            } else {
                fileUploadCallback?.onReceiveValue(null)
            }
        } catch (e: Exception) {
            android.util.Log.e("FileUpload", "Error handling file upload: ${e.message}", e)
            fileUploadCallback?.onReceiveValue(null)
        } finally {
            // Cleared in every branch, so each stored callback is answered at most once here.
            fileUploadCallback = null
        }
    }
    
    override fun onResume() {
        super.onResume()
        try {
            // Resumes WebView processing that onPause suspended.
            binding?.webview?.onResume()
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error resuming WebView: ${e.message}", e)
        }
        
        // Sync cookies to persist sessions
        try {
            // Cookies are flushed on resume, pause and destroy, so the session survives the
            // process being killed.
            CookieManager.getInstance().flush()
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error syncing cookies: ${e.message}", e)
        }
        
        // Re-apply status bar configuration when returning to app
        try {
            // CRITICAL: Ensure no fullscreen flag is set
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            
            // Force status bar visibility on ALL devices
            UniversalStatusBarEnforcer.forceStatusBarOnAllDevices(this)
            
            // Additional status bar check
            StatusBarUtil.ensureStatusBarVisible(this)
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error enforcing status bar on resume: ${e.message}", e)
        }
        
        // Check if still has network when resuming
        try {
            // If the network was lost while the app was away, this hands off to NoInternetActivity
            // and finishes, even with a page already loaded.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showNoInternetActivity()
            }
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error checking network: ${e.message}", e)
        }
    }
    
    override fun onPause() {
        super.onPause()
        try {
            // WebView.onPause suspends that WebView's extra processing, but not the JavaScript
            // timers, which pauseTimers controls.
            binding?.webview?.onPause()
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error pausing WebView: ${e.message}", e)
        }
        
        // Sync cookies to persist sessions before pausing
        try {
            CookieManager.getInstance().flush()
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error syncing cookies on pause: ${e.message}", e)
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        
        // Sync cookies before destroying to persist sessions
        try {
            // Flushing comes before destroy so the cookies from the last page are written.
            CookieManager.getInstance().flush()
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error syncing cookies on destroy: ${e.message}", e)
        }
        
        try {
            binding?.webview?.destroy()
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error destroying WebView: ${e.message}", e)
        }
        
        // Stop status bar enforcer monitoring
        try {
            // The enforcer is told to stop monitoring once this activity goes away.
            UniversalStatusBarEnforcer.stopMonitoring()
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Error stopping monitoring: ${e.message}", e)
        }
    }
    
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-enforcement happens on window focus change
    }
    
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain, for example on returning from the file picker or another app,
        // and reapplies the status bar setup.
        if (hasFocus) {
            // When window gains focus, ensure status bar is visible
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
            UniversalStatusBarEnforcer.forceStatusBarOnAllDevices(this)
            StatusBarUtil.ensureStatusBarVisible(this)
        }
    }
    
    /**
     * Get status bar height
     */
    private fun getStatusBarHeight(): Int {
        // Looks up the framework's own dimension resource. An id of 0 means it was not found, and
        // the method then returns 0. The result is in pixels.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }
}
