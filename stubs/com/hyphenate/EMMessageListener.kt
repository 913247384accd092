// Stand-in for the Hyphenate chat SDK (com.hyphenate), whose served build needs Android-only native
// libraries: told by the chat manager of the messages that reach the logged-in user.
package com.hyphenate

import com.hyphenate.chat.EMMessage

interface EMMessageListener {
    fun onMessageReceived(messages: List<EMMessage>)
}
