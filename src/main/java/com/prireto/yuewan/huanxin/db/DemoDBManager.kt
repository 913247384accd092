package com.prireto.yuewan.huanxin.db

import com.hyphenate.easeui.domain.EaseUser
import java.util.concurrent.ConcurrentHashMap

/**
 * The current chat user's contacts, by user name. closeDB() drops them before another user logs in.
 */
class DemoDBManager private constructor() {
    val contacts: MutableMap<String, EaseUser> = ConcurrentHashMap()

    fun closeDB() = contacts.clear()

    companion object {
        private val instance = DemoDBManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
