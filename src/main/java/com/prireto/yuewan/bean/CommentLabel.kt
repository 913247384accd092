/*
 * Immutable value type holding four string fields: color, id, name and number.
 */
package com.prireto.yuewan.bean

data class CommentLabel(val color: String,
                        val id: String,
                        val name: String,
                        val number: String)
