/*
 * Groups a mutable Coupon list and a mutable Server list with one RequestInfo value.
 */
package com.prireto.yuewan.bean

data class CheckUserbean(  val coupon_list:ArrayList<Coupon>,
                           val request_info: RequestInfo,
                           val server_list:ArrayList<Server>)
