// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose served build needs Android-only native
// libraries: the logged-in user's conversations, one per peer user name, built on login from what the chat
// server (EMChatServer) keeps; sent messages go to that server.
package com.hyphenate.chat

import com.hyphenate.EMMessageListener

class EMChatManager internal constructor(private val client: EMClient) {
    private val conversations = LinkedHashMap<String, EMConversation>()
    private val listeners = ArrayList<EMMessageListener>()

    /** Keeps the message in the conversation with its recipient and sends it through the chat server. */
    fun sendMessage(message: EMMessage) {
        message.from = client.currentUser
        getConversation(message.to).add(message)
        EMChatServer.send(message)
    }

    fun addMessageListener(listener: EMMessageListener) { listeners.add(listener) }

    @Synchronized
    fun getConversation(username: String?): EMConversation {
        val id = username.orEmpty()
        return conversations.getOrPut(id) { EMConversation(id) }
    }

    @Synchronized
    fun getAllConversations(): Map<String, EMConversation> = LinkedHashMap(conversations)

    fun getUnreadMessageCount() = getAllConversations().values.sumOf { it.unreadMsgCount }

    /** Login builds the conversations, so there is nothing to load. */
    fun loadAllConversations() {}

    @Synchronized
    internal fun clear() = conversations.clear()

    /** Login: [user]'s conversations from the chat server; what reached the user while away comes to the listeners. */
    internal fun load(user: String) {
        clear()
        val messages = EMChatServer.messagesOf(user)
        messages.forEach { getConversation(if (it.to == user) it.from else it.to).add(it) }
        val unread = messages.filter { it.to == user && it.isUnread }
        if (unread.isNotEmpty()) listeners.forEach { it.onMessageReceived(unread) }
    }
}
