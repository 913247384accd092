/*
 * Only state is var, defaulting to 0; it sits before name, so positional calls must still pass it.
 */
package com.prireto.yuewan.bean

data class ComBean(val color: String, val id: String, var state: Int = 0,val name: String, val sort: String, val type_id: String)
