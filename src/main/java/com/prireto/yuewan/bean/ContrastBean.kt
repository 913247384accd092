/*
 * Immutable holder of five string fields, deac through deac4, with data-class equality.
 */
package com.prireto.yuewan.bean

data class ContrastBean(val deac1: String,
                        val deac2: String,
                        val deac3: String,
                        val deac4: String,
                        val deac: String)
