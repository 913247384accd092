package com.prireto.yuewan.bean

/**
 * An article: content is HTML shown in a WebView.
 */
data class WebBean(
    val title: String,
    val content: String
)
