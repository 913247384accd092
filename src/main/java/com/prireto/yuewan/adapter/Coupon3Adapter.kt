/*
 * Binds coupons that can be ticked. It shows money, name and time, a check image chosen by state2,
 * and a requirement line chosen by coupon_type.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.Coupon

/**
 * Describe: 可勾选的优惠券列表
 */
class Coupon3Adapter(data: ArrayList<Coupon>): BaseQuickAdapter<Coupon,BaseViewHolder>(R.layout.coupon_item2,data) {
    override fun convert(helper: BaseViewHolder, item: Coupon) {
        helper.setText(R.id.book_money,item.coupon_money)
            .setText(2131231218,item.coupon_name)
            .setText(R.id.time,item.get_time)
        val img = helper.getView<ImageView>(R.id.checke)
        // Only state2 == 0 shows the empty box. Any other value, such as 1, shows the selected
        // box.
        if (item.state2 == 0){
            img.setImageResource(R.mipmap.ico_singlebox_n)
        }else{
            img.setImageResource(R.mipmap.ico_singlebox_s)

        }
        // Only coupon_type "0" reads "无门槛". For example, available_money "100" and coupon_money
        // "10" give "满100减10".
        if (item.coupon_type == "0"){
            helper.setText(R.id.requires,"无门槛")
        }else{
            helper.setText(R.id.requires,"满"+item.available_money +"减"+item.coupon_money)

        }
    }
}
