/*
 * Immutable record of seven fields, Serializable so instances can go through Java serialization.
 */
package com.prireto.yuewan.bean

import java.io.Serializable

data class ChildX(
    val audit_status: Int,
    val classify_id: String,
    val id: String,
    val name: String,
    val need_drink: String,
    val pic: String,
    val server_type: String
):Serializable
