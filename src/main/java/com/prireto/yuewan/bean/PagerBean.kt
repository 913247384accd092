/*
 * Pairs a mutable count with a read-only list of strings.
 */
package com.prireto.yuewan.bean

data class PagerBean (
    var num:Int,
    val list :List<String>
)
