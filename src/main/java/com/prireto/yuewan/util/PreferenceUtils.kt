package com.prireto.yuewan.util

import android.content.Context
import android.content.SharedPreferences
import com.prireto.yuewan.App

/**
 * Key-value settings of the app, kept in one SharedPreferences file. A missing string reads as "".
 */
object PreferenceUtils {
    private val sp: SharedPreferences
        get() = App.context.getSharedPreferences("yuewan", Context.MODE_PRIVATE)

    fun putString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String): String {
        return sp.getString(key, "") ?: ""
    }

    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun getIntDefault(key: String, defValue: Int): Int {
        return sp.getInt(key, defValue)
    }
}
