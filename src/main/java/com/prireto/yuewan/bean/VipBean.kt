/*
 * Mutable holder pairing an Int image value with description and name strings.
 */
package com.prireto.yuewan.bean

data class VipBean(

    var image: Int,
    var desc: String,
    var name: String
)
