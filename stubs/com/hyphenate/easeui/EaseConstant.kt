// Stand-in for EaseUI (com.hyphenate.easeui), no served version matches: the chat screen's extra keys.
package com.hyphenate.easeui

object EaseConstant {
    /** The user name of the person chatted with, in the chat screen's intent and fragment arguments. */
    const val EXTRA_USER_ID = "userId"
}
