/*
 * Immutable pair of strings, rule_name and rule_con, compared by value.
 */
package com.prireto.yuewan.bean

data class Rule(
    val rule_con: String,
    val rule_name: String
)
