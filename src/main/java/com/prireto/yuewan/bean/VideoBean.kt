package com.prireto.yuewan.bean

import java.io.Serializable

/**
 * state is an Int; Serializable ties both names to stored data.
 */
data class VideoBean(
    val state: Int,
    val image: String
) : Serializable
