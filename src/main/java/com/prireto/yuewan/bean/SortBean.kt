/*
 * Pairs a sort_id with a sort_name, both non-null immutable Strings.
 */
package com.prireto.yuewan.bean

data class SortBean(
    val sort_id: String,
    val sort_name: String
)
