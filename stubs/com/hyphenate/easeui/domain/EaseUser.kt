// Stand-in for EaseUI (com.hyphenate.easeui.domain), no served version matches: a chat user's profile.
package com.hyphenate.easeui.domain

open class EaseUser(val username: String?) {
    var avatar: String? = null
    var nickname: String? = null
}
