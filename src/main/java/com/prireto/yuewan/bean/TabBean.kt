/*
 * Mutable holder; num defaults to 0, so TabBean(name = "x") works.
 */
package com.prireto.yuewan.bean

data class TabBean(
    var num: Int = 0,
    var name: String //tab名字
)
