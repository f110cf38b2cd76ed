/*
 * Gets the default SharedPreferences; set stores one string with apply, which updates memory at
 * once and writes to disk asynchronously.
 */
package m0d.spartan.shields.serv

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object PreferenceHelper {
    fun defaultPrefs(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun set(prefs: SharedPreferences, key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
