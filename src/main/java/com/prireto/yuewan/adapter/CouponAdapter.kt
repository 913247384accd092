/*
 * Binds wallet coupons, with the money, name and "有效期: " followed by term_validity. state picks
 * the row background and an overlay stamp. coupon_type picks the requirement line in the same way
 * as in Coupon3Adapter.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.CouponBean

/**
 * Describe:优惠券列表
 */
class CouponAdapter( data: ArrayList<CouponBean> ):BaseQuickAdapter<CouponBean,BaseViewHolder>(R.layout.coupon_item,data ){
    override fun convert(helper: BaseViewHolder, item: CouponBean) {
        val img = helper.getView<ImageView>(R.id.state_iv)
        val ll = helper.getView<LinearLayout>(R.id.ll)
        helper.setText(R.id.book_money,item.coupon_money)
                .setText(2131231218,item.coupon_name)
                .setText(R.id.time,"有效期: "+item.term_validity)

        // "0" hides the stamp and uses the first background. "1" and "2" show the used or outdated
        // stamp on the second background. Any other state has no branch, so it changes neither the
        // stamp nor the background.
        when(item.state){
            "0" -> {
                img.visibility = View.GONE
                ll.setBackgroundResource(R.mipmap.wallet_coupon_img_1)
            }
            "1" -> {
                img.visibility = View.VISIBLE
                img.setImageResource(R.mipmap.wallet_coupon_img_used)
                ll.setBackgroundResource(R.mipmap.wallet_coupon_img_2)

            }"2" ->{
                img.visibility = View.VISIBLE
                img.setImageResource(R.mipmap.wallet_coupon_img_outdate)
                ll.setBackgroundResource(R.mipmap.wallet_coupon_img_2)

            }

        }

        // Only "0" means no threshold. Otherwise the text is built, for example "满50减5" from
        // available_money "50" and coupon_money "5".
        if (item.coupon_type == "0"){
            helper.setText(R.id.requires,"无门槛")
        }else{
            helper.setText(R.id.requires,"满"+item.available_money +"减"+item.coupon_money)

        }
    }
}
