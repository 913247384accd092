/*
 * Immutable gift record whose mutable check flag marks selection, default 0.
 */
package com.prireto.yuewan.bean

data class GiftBean(
    val add_time: String,
    val id: String,
    val name: String,
    val pic: String,
    val price: String,
    var check:Int=0,    //  选中
    val status: String
) {
    /**
     * JvmName renames this to id(), avoiding the property getter's getId() clash.
     */
    @JvmName("id") fun getId() = id
}
