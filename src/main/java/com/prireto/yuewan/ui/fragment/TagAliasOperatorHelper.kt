/*
 * Passes alias requests to JPush through one shared instance. handleAction ignores beans not
 * marked as alias actions, sets the bean's alias for ACTION_SET, deletes it for ACTION_DELETE, and
 * hands sequence on to JPush unchanged.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * Sets (action 2) or deletes (action 3) the push alias of this device, the user's id.
 */
class TagAliasOperatorHelper private constructor() {

    class TagAliasBean {
        var action = 0
        var alias: String? = null
        var isAliasAction = false
    }

    fun handleAction(context: Context, sequence: Int, tagAliasBean: TagAliasBean) {
        if (!tagAliasBean.isAliasAction) return
        // Any other action value does nothing.
        when (tagAliasBean.action) {
            ACTION_SET -> JPushInterface.setAlias(context, sequence, tagAliasBean.alias)
            ACTION_DELETE -> JPushInterface.deleteAlias(context, sequence)
        }
    }

    companion object {
        const val ACTION_SET = 2
        const val ACTION_DELETE = 3
        private val instance = TagAliasOperatorHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
