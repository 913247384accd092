/*
 * Immutable data class of string fields plus two string lists, add_score and reduce.
 */
package com.prireto.yuewan.bean

data class CreditBean(
    val add_score: List<String>,
    val background: String,
    val credit_score: String,
    val credit_score_explain: String,
    val reduce: List<String>,
    val update_desc: String,
    val update_time: String
)
