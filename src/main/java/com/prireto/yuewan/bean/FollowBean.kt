/*
 * Carries one profile record as eleven immutable String properties, including age, height and
 * weight; as a data class it gets equals, hashCode, copy and componentN from all of them.
 */
package com.prireto.yuewan.bean

data class FollowBean(val age: String,
                      val emchat_username: String,
                      val height: String,
                      val id: String,
                      val lv_grade: String,
                      val server_type: String,
                      val nick_name: String,
                      val photo_path: String,
                      val content: String,
                      val sex: String,
                      val weight: String)
