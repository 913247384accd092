/*
 * Supplies one coupon2_item row for each string in the list it is given.
 */
package com.prireto.yuewan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R

/**
 * Describe: 优惠券列表adapter
 */
class Coupon2Adapter( data:ArrayList<String> ):BaseQuickAdapter<String,BaseViewHolder>( R.layout.coupon2_item,data ){

    override fun convert(helper: BaseViewHolder, item: String) {
    }
}
