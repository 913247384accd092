/*
 * Serializable coupon record in which every field is a String except state2, a mutable Int and the
 * only value that can change after construction. State2 defaults to 0 but comes before get_time,
 * so leaving it out requires named arguments for the later fields.
 */
package com.prireto.yuewan.bean

import java.io.Serializable

data class Coupon(val available_money: String,
                  val coupon_id: String,
                  val coupon_money: String,
                  val coupon_name: String,
                  val coupon_type: String,
                  val expiration_time: String,
                  var state2:Int = 0,
                  val get_time: String,
                  val id: String,
                  val state: String):Serializable {
    /**
     * JvmName gives Java callers extra methods named like the fields, such as coupon_id(). The two
     * state2 methods share one name and differ only by their parameters.
     */
    @JvmName("coupon_id") fun getCoupon_id() = coupon_id
    @JvmName("coupon_money") fun getCoupon_money() = coupon_money
    @JvmName("id") fun getId() = id
    @JvmName("state2") fun getState2() = state2
    @JvmName("state2") fun setState2(state2: Int) { this.state2 = state2 }
}
