/*
 * Holds numeric id and sort, a type_name, and a mutable ArrayList of Child in _child.
 */
package com.prireto.yuewan.bean

import java.util.ArrayList

data class ClassifyBean(val _child: ArrayList<Child>, val id: Int, val sort: Int, val type_name: String)
