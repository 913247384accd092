/*
 * Category record whose _child ArrayList can still be changed, and copy() shares it.
 */
package com.prireto.yuewan.bean

data class SkillListBean(
    val _child: ArrayList<ChildX>,
    val id: String,
    val server_type: String,
    val sort: String,
    val type_name: String
) {
}
