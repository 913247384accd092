/*
 * Immutable career entry: id, name, image and add time, all strings.
 */
package com.prireto.yuewan.bean

data class IndustryBean(
    val add_time: String,
    val career_img: String,
    val career_name: String,
    val id: String
)
