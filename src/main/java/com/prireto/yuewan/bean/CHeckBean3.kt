/*
 * Wraps a single can_choose value, which is kept as a String rather than parsed into a flag.
 */
package com.prireto.yuewan.bean

data class CHeckBean3(
    val can_choose: String
)
