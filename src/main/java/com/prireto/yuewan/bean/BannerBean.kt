/*
 * Groups a list of Banner2 entries and a list of Skill entries with two string values; the lists
 * are mutable ArrayList instances.
 */
package com.prireto.yuewan.bean

import java.util.ArrayList

data class BannerBean(
    val banner_list: ArrayList<Banner2>,
    val skill_list: ArrayList<Skill>,
    val rose_value: String,
    val vip_rank: String
)
