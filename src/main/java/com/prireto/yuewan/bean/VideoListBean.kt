/*
 * Serializable record with the same seven string fields as Video, but without its extra accessors.
 */
package com.prireto.yuewan.bean

import java.io.Serializable

data class VideoListBean(
    val add_time: String,
    val audit_status: String,
    val id: String,
    val member_id: String,
    val video_img: String,
    val video_type: String,
    val video_url: String
) : Serializable
