/*
 * Immutable pair of string lists, cancel_order and grabs_orders, compared by content.
 */
package com.prireto.yuewan.bean

import java.util.ArrayList

data class ContrBean(val cancel_order: ArrayList<String>,
                     val grabs_orders: ArrayList<String>)
