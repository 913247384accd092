// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose served build needs Android-only native
// libraries: a chat message with a body and extra attributes.
package com.hyphenate.chat

open class EMMessageBody

class EMTextMessageBody(val message: String) : EMMessageBody()

class EMMessage private constructor(val body: EMMessageBody, val to: String?) {
    var from: String? = null
        internal set
    var msgTime = System.currentTimeMillis()
        private set
    var isUnread = false
    private val attributes = HashMap<String, Any?>()

    /** The recipient's copy: the same message, unread. */
    internal fun received() = EMMessage(body, to).also { it.from = from; it.msgTime = msgTime; it.isUnread = true; it.attributes.putAll(attributes) }

    fun setAttribute(key: String, value: Boolean) { attributes[key] = value }
    fun setAttribute(key: String, value: Int) { attributes[key] = value }
    fun setAttribute(key: String, value: String?) { attributes[key] = value }

    fun getBooleanAttribute(key: String, defaultValue: Boolean) = attributes[key] as? Boolean ?: defaultValue
    fun getIntAttribute(key: String, defaultValue: Int) = attributes[key] as? Int ?: defaultValue
    fun getStringAttribute(key: String, defaultValue: String?) = attributes[key] as? String ?: defaultValue

    companion object {
        @JvmStatic
        fun createTxtSendMessage(content: String, to: String?) = EMMessage(EMTextMessageBody(content), to)
    }
}
