/*
 * Stores the logged-in user and the chosen city as Gson JSON under the preference keys "user" and
 * "city", and treats an empty stored "user" string as logged out.
 */
package com.prireto.yuewan.util

import android.text.TextUtils
import com.prireto.yuewan.bean.CityBean
import com.prireto.yuewan.bean.LoginBean
import com.google.gson.Gson

object LoginUtils {
    val isLogin: Boolean
        get() = user != null
    @JvmName("checkLogin")
    fun isLogin() = isLogin

    fun saveUser(userBean: LoginBean) {
        PreferenceUtils.putString("user", Gson().toJson(userBean))
    }

    fun saveCity(cityBean: CityBean) {
        PreferenceUtils.putString("city", Gson().toJson(cityBean))
    }
    /**
     * Decoded again on every read, so edits to the returned object are kept only if passed back
     * through saveUser.
     */
    val user: LoginBean? get() {
        val json = PreferenceUtils.getString("user")
        return if (TextUtils.isEmpty(json)) null else Gson().fromJson(
            json,
            LoginBean::class.java
        )
    }

    @JvmName("user")
    fun getUser() = user

    fun logout() {
        PreferenceUtils.putString("user", "")
    }
}
