/*
 * Shows each RechargeArr's money_name in a single price view, whose text colour and background
 * follow the item's state.
 */
package com.prireto.yuewan.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.RechargeArr

class RechargingAdapter(data: ArrayList<RechargeArr>) : BaseQuickAdapter<RechargeArr, BaseViewHolder>(R.layout.recharging_item,data){
    override fun convert(helper: BaseViewHolder, item: RechargeArr) {
        val price = helper.getView<TextView>(R.id.price)
        // Only state 0 gets dark text on bg_hs. Every other state gets white text on bg_4, and
        // both branches reset the style on reused rows.
        if (item.state==0){
            price.setTextColor(Color.parseColor("#333333"))
            price.setBackgroundResource(R.drawable.bg_hs)

        }else{
            price.setTextColor(Color.parseColor("#ffffff"))
            price.setBackgroundResource(R.drawable.bg_4)
        }
        helper.setText(R.id.price,item.money_name)
    }

}
