// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose served build needs Android-only native
// libraries: the messages exchanged with one user, in memory.
package com.hyphenate.chat

class EMConversation internal constructor(private val id: String) {
    private val messages = ArrayList<EMMessage>()

    val allMessages: List<EMMessage>
        @Synchronized get() = ArrayList(messages)

    val unreadMsgCount: Int
        @Synchronized get() = messages.count { it.isUnread }

    fun conversationId() = id

    @Synchronized
    fun markAllMessagesAsRead() = messages.forEach { it.isUnread = false }

    @Synchronized
    internal fun add(message: EMMessage) { messages.add(message) }
}
