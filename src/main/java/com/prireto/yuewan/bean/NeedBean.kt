/*
 * Mutable string fields that can be reassigned after construction.
 */
package com.prireto.yuewan.bean

data class NeedBean(
    var sex: String,
    var is_show: String,
    var need_drink: String,
    var need_num: String,
    var desc: String
)
