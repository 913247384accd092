/*
 * Holds four string fields describing a present, including its id and picture value.
 */
package com.prireto.yuewan.bean

data class Presents(
    val name: String,
    val number: String,
    val pic: String,
    val present_id: String
)
