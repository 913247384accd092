// Stand-in for the Hyphenate chat service's server: the messages of every user name, sent and received, in one
// place that every client in this process shares, so that a message one account sends reaches the other.
package com.hyphenate.chat

internal object EMChatServer {
    private val messages = HashMap<String, MutableList<EMMessage>>()

    /** Keeps [message] for its sender, and a copy for its recipient, unread until the recipient reads it. */
    @Synchronized
    fun send(message: EMMessage) {
        messages.getOrPut(message.from.orEmpty()) { ArrayList() }.add(message)
        messages.getOrPut(message.to.orEmpty()) { ArrayList() }.add(message.received())
    }

    /** What [user] sent and received, oldest first. */
    @Synchronized
    fun messagesOf(user: String): List<EMMessage> = ArrayList(messages[user].orEmpty())

    /** Forgets every message, as a new server would. */
    @Synchronized
    fun reset() = messages.clear()
}
