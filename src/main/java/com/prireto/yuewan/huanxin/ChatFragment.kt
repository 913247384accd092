package com.prireto.yuewan.huanxin

import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.ui.EaseChatFragment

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
}
