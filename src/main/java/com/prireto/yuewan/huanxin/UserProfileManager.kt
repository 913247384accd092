package com.prireto.yuewan.huanxin

import android.content.Context
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.domain.EaseUser

/**
 * Nickname and avatar of the logged-in chat user, kept in SharedPreferences.
 * Callers set the avatar both as a property and through setCurrentUserAvatar().
 */
class UserProfileManager(context: Context) {
    private val sp = context.getSharedPreferences("user_profile", Context.MODE_PRIVATE)

    val currentUserNick: String?
        get() = sp.getString("nick", null)

    @set:JvmName("putCurrentUserAvatar")
    var currentUserAvatar: String?
        get() = sp.getString("avatar", null)
        set(value) = sp.edit().putString("avatar", value).apply()

    fun setCurrentUserAvatar(avatar: String?) {
        currentUserAvatar = avatar
    }

    fun updateCurrentUserNickName(nickname: String?): Boolean {
        sp.edit().putString("nick", nickname).apply()
        return true
    }

    /** The current user with the stored nickname and avatar, or null when nobody is logged in. */
    fun asyncGetCurrentUserInfo(): EaseUser? {
        val username = EMClient.getInstance().currentUser ?: return null
        return EaseUser(username).apply {
            nickname = currentUserNick
            avatar = currentUserAvatar
        }
    }

    fun reset() = sp.edit().clear().apply()
}
