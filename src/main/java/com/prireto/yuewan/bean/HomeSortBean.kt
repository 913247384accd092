/*
 * Describes a service category with image, banner, description and drink flag.
 */
package com.prireto.yuewan.bean

import java.io.Serializable

/**
 * Serializable lets instances go through Java serialization.
 */
data class HomeSortBean(
    val image: String,
    val id: String,
    val desc: String,
    val server_type: String,
    val name: String,
    val banner: String,
    val need_drink: String
) : Serializable
