// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose served build needs Android-only native
// libraries: an in-memory client. Login takes any non-blank account and builds its conversations from the
// chat server (EMChatServer); they last until logout.
package com.hyphenate.chat

import com.hyphenate.EMCallBack

class EMClient private constructor() {
    private val chatManager = EMChatManager(this)
    private val groupManager = EMGroupManager()

    var currentUser: String? = null
        private set

    fun login(username: String?, password: String?, callback: EMCallBack) {
        if (username.isNullOrBlank() || password.isNullOrBlank()) {
            callback.onError(USER_AUTHENTICATION_FAILED, "user name or password is empty")
            return
        }
        currentUser = username
        chatManager.load(username)
        callback.onSuccess()
    }

    fun logout(unbindToken: Boolean, callback: EMCallBack?) {
        currentUser = null
        chatManager.clear()
        callback?.onSuccess()
    }

    fun chatManager() = chatManager

    fun groupManager() = groupManager

    companion object {
        const val USER_AUTHENTICATION_FAILED = 202
        private val instance = EMClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
