/*
 * Holds one dynamic post as String fields plus a mutable Int attention flag. The annotated
 * functions add Java-visible accessors under the names given in @JvmName, such as id() or
 * isAttention(), next to the getters Kotlin generates for each property.
 */
package com.prireto.yuewan.bean

data class DynamicBean(val add_time: String,
                       val address: String,
                       val age: String,
                       val content: String,
                       val gift_num: String,
                       val id: String,
                       var is_attention: Int,
                       val is_send_gift: String,
                       val member_id: String,
                       val emchat_username: String,
                       val nick_name: String,
                       val photo_path: String,
                       val server_type: String,
                       val sex: String,
                       val topic_img: String,
                       val topic_video: String) {
    @JvmName("id") fun getId() = id
    @JvmName("member_id") fun getMember_id() = member_id
    @JvmName("emchat_username") fun getEmchat_username() = emchat_username
    @JvmName("nick_name") fun getNick_name() = nick_name
    @JvmName("topic_img") fun getTopic_img() = topic_img
    @JvmName("topic_video") fun getTopic_video() = topic_video
    @JvmName("isAttention") fun is_attention() = is_attention
    /**
     * Because is_attention is a constructor property, equals, hashCode and toString include it, so
     * this write changes how the bean compares.
     */
    @JvmName("setAttention") fun set_attention(attention: Int) { is_attention = attention }
}
