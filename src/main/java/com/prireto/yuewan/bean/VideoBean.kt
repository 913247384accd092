package com.prireto.yuewan.bean

import java.io.Serializable

/**
 * state is an Int and Image keeps its capital letter; Serializable ties both names to stored data.
 */
data class VideoBean(
    val state: Int,
    val Image: String
) : Serializable
