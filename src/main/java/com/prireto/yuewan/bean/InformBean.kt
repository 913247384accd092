/*
 * Only state is mutable, defaulting to 0, and it takes part in data-class equality.
 */
package com.prireto.yuewan.bean

data class InformBean(
    val id: String,
    var state: Int = 0,
    val name: String
)
