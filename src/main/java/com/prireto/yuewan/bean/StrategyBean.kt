/*
 * Immutable id and title pair with data-class equality and copy.
 */
package com.prireto.yuewan.bean

data class StrategyBean(
    val id: String,
    val title: String
)
