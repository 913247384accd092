// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose served build needs Android-only native
// libraries: keeps the conversations in memory, one per peer user name.
package com.hyphenate.chat

class EMChatManager internal constructor(private val client: EMClient) {
    private val conversations = LinkedHashMap<String, EMConversation>()

    /** Keeps the message in the conversation with its recipient. */
    fun sendMessage(message: EMMessage) {
        message.from = client.currentUser
        getConversation(message.to).add(message)
    }

    @Synchronized
    fun getConversation(username: String?): EMConversation {
        val id = username.orEmpty()
        return conversations.getOrPut(id) { EMConversation(id) }
    }

    @Synchronized
    fun getAllConversations(): Map<String, EMConversation> = LinkedHashMap(conversations)

    fun getUnreadMessageCount() = getAllConversations().values.sumOf { it.unreadMsgCount }

    /** The conversations live in memory, so there is nothing to load. */
    fun loadAllConversations() {}

    @Synchronized
    internal fun clear() = conversations.clear()
}
