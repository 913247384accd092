/*
 * Serializable immutable record holding seven string fields of one video entry.
 */
package com.prireto.yuewan.bean

import java.io.Serializable

data class Video(
    val add_time: String,
    val audit_status: String,
    val id: String,
    val member_id: String,
    val video_img: String,
    val video_type: String,
    val video_url: String
) : Serializable {
    /**
     * JvmName renames these functions on the JVM so they don't clash with the properties' own
     * generated getters of the same name.
     */
    @JvmName("video_img") fun getVideo_img() = video_img
    @JvmName("video_url") fun getVideo_url() = video_url
}
