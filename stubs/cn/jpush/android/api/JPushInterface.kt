// Stand-in for JPush (cn.jpush.android.api), not served (Android-only native code, push servers).
// Nothing is pushed; the alias the app sets is kept in the app's preferences.
package cn.jpush.android.api

import android.content.Context
import android.util.Log

object JPushInterface {
    private var debug = false
    var isInitialized = false
        private set

    fun setDebugMode(enable: Boolean) { debug = enable }

    fun init(context: Context) {
        isInitialized = true
        if (debug) Log.d("JPush", "init ${context.packageName}")
    }

    fun setAlias(context: Context, sequence: Int, alias: String?) {
        prefs(context).edit().putString("alias", alias).apply()
        if (debug) Log.d("JPush", "setAlias #$sequence: $alias")
    }

    fun deleteAlias(context: Context, sequence: Int) {
        prefs(context).edit().remove("alias").apply()
        if (debug) Log.d("JPush", "deleteAlias #$sequence")
    }

    fun getAlias(context: Context): String? = prefs(context).getString("alias", null)

    private fun prefs(context: Context) = context.getSharedPreferences("jpush", Context.MODE_PRIVATE)
}
