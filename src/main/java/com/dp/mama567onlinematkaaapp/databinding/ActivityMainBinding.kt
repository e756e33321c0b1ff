package com.dp.mama567onlinematkaaapp.databinding

import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dp.mama567onlinematkaaapp.R

/**
 * View binding for res/layout/activity_main.xml, written by hand as view binding would generate
 * it (no generator runs without the Android Gradle plugin): the root and one field per view id.
 */
class ActivityMainBinding private constructor(
    val root: FrameLayout,
    val webview: WebView,
    val swipeRefresh: SwipeRefreshLayout,
    val progressBar: ProgressBar,
    val errorLayout: LinearLayout,
    val tvErrorMessage: TextView,
    val btnRetry: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // Inflated with no parent and attachToRoot false, so the caller must set root as the
            // content view. The cast throws if the layout's root stops being a FrameLayout.
            val root = inflater.inflate(R.layout.activity_main, null, false) as FrameLayout
            // Each !! makes inflate fail at once if a view id disappears from the layout, rather
            // than on first use.
            return ActivityMainBinding(
                root,
                root.findViewById<WebView>(R.id.webview)!!,
                root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!,
                root.findViewById<ProgressBar>(R.id.progress_bar)!!,
                root.findViewById<LinearLayout>(R.id.error_layout)!!,
                root.findViewById<TextView>(R.id.tv_error_message)!!,
                root.findViewById<Button>(R.id.btn_retry)!!
            )
        }
    }
}
