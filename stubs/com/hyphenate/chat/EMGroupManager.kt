// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose served build needs Android-only native
// libraries. The in-memory client has no groups.
package com.hyphenate.chat

class EMGroupManager internal constructor() {
    fun loadAllGroups() {}
}
