/*
 * Keeps a login flag and a session string in one private preferences file; apply() commits each
 * write asynchronously.
 */
package com.dp.mama567onlinematkaaapp.utils

import android.content.Context

/**
 * Remembers the site's login state in the app's SharedPreferences, as detected by
 * CustomWebViewClient after each page.
 */
class SessionManager(context: Context) {

    private val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Both keys change in one edit, so a reader never sees one without the other.
     */
    fun createLoginSession(isLoggedIn: Boolean, session: String) {
        preferences.edit()
            .putBoolean(KEY_IS_LOGGED_IN, isLoggedIn)
            .putString(KEY_SESSION, session)
            .apply()
    }

    /**
     * Keys are removed, not set to false, so contains() reports them absent after logout.
     */
    fun markAsLoggedOut() {
        preferences.edit()
            .remove(KEY_IS_LOGGED_IN)
            .remove(KEY_SESSION)
            .apply()
    }

    companion object {
        private const val PREF_NAME = "mama567_session"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_SESSION = "session"
    }
}
