package com.prireto.yuewan.huanxin

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.ui.EaseChatFragment
import com.prireto.yuewan.util.PreferenceUtils

/**
 * 聊天: the conversation ChatActivity shows, with the user named by the "userId" argument.
 */
class ChatFragment : EaseChatFragment() {

    /**
     * Showing the conversation reads it, so its unread count in the conversation list drops to 0.
     */
    override fun onResume() {
        super.onResume()
        EMClient.getInstance().chatManager().getConversation(toChatUsername).markAllMessagesAsRead()
    }

    /**
     * Every message carries the sender's nickname and avatar, as the gift messages do, so the peer's
     * conversation list can name the sender.
     */
    override fun fsmessage(message: EMMessage?) {
        if (message?.getStringAttribute("userName", null) == null) {
            message?.setAttribute("userName", PreferenceUtils.getString("userName"))
            message?.setAttribute("userPic", PreferenceUtils.getString("userPic"))
        }
        super.fsmessage(message)
    }
}
