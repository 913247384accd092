/*
 * Holds height and weight option lists as strings.
 */
package com.prireto.yuewan.bean

import java.util.ArrayList

/**
 * Uses java.util.ArrayList, so both lists are mutable.
 */
data class HeightBean(
    val height: ArrayList<String>,
    val weight: ArrayList<String>
)
