/*
 * Immutable data holder for one Banner2 entry, with every field, including the id and open_type,
 * typed as a String.
 */
package com.prireto.yuewan.bean

data class Banner2(
    val article_id: String,
    val id: String,
    val img: String,
    val open_type: String,
    val url: String
)
