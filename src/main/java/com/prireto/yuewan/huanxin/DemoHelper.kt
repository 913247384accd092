package com.prireto.yuewan.huanxin

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.domain.EaseUser
import com.prireto.yuewan.huanxin.db.DemoDBManager
import com.prireto.yuewan.util.eventBus.Event
import org.greenrobot.eventbus.EventBus

/**
 * Chat glue of the app: settings model, contacts (kept by DemoDBManager) and the current user's
 * profile. New chat messages name their sender in the contacts and post Event(666), on which the conversation list and the main screens'
 * unread badge refresh. Logout signs out of the chat client and forgets the contacts and the profile.
 */
class DemoHelper private constructor() {
    private lateinit var model: DemoModel
    lateinit var userProfileManager: UserProfileManager
        private set
    var handler: Handler? = null
        private set

    fun init(context: Context) {
        model = DemoModel(context.applicationContext)
        userProfileManager = UserProfileManager(context.applicationContext)
        EMClient.getInstance().chatManager().addMessageListener(object : EMMessageListener {
            override fun onMessageReceived(messages: List<EMMessage>) {
                for (message in messages) {
                    val name = message.getStringAttribute("userName", null) ?: continue
                    updataUserInfo(message.from, EaseUser(message.from).apply { nickname = name; avatar = message.getStringAttribute("userPic", null) })
                }
                EventBus.getDefault().post(Event(666))
            }
        })
    }

    fun initHandler(looper: Looper) {
        handler = Handler(looper)
    }

    fun getModel(): DemoModel = model

    /** Adds the user to the contacts, if not yet there. */
    fun addHyou(username: String?) {
        if (username != null) DemoDBManager.getInstance().contacts.getOrPut(username) { EaseUser(username) }
    }

    /** Keeps the user's nickname and avatar for chats with [username]. */
    fun updataUserInfo(username: String?, user: EaseUser) {
        if (username != null) DemoDBManager.getInstance().contacts[username] = user
    }

    fun logout(unbindDeviceToken: Boolean, callback: EMCallBack?) {
        EMClient.getInstance().logout(unbindDeviceToken, object : EMCallBack {
            override fun onSuccess() {
                DemoDBManager.getInstance().closeDB()
                userProfileManager.reset()
                callback?.onSuccess()
            }

            override fun onError(code: Int, error: String?) {
                callback?.onError(code, error)
            }
        })
    }

    companion object {
        private val instance = DemoHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
