/*
 * Styles and labels recharge options from RechargeArrX items. The item's state decides the text
 * colours and the background of the ll container, and the price line shows money with a yuan
 * suffix.
 */
package com.prireto.yuewan.adapter

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.RechargeArrX

class Recharging2Adapter(data: ArrayList<RechargeArrX>) : BaseQuickAdapter<RechargeArrX, BaseViewHolder>(R.layout.recharging2_item,data){
    override fun convert(helper: BaseViewHolder, item: RechargeArrX) {
        val price = helper.getView<TextView>(R.id.price)
        val price2 = helper.getView<TextView>(R.id.price2)
        val ll = helper.getView<LinearLayout>(R.id.ll)
        // State 0 gets dark and light grey text on bg_hs. Any other value gets white text on bg_4.
        // Both branches set all three properties, so reused rows never keep the previous row's
        // styling.
        if (item.state==0){
            price.setTextColor(Color.parseColor("#333333"))
            price2.setTextColor(Color.parseColor("#999999"))
            ll.setBackgroundResource(R.drawable.bg_hs)

        }else{
            price.setTextColor(Color.parseColor("#ffffff"))
            price2.setTextColor(Color.parseColor("#ffffff"))
            ll.setBackgroundResource(R.drawable.bg_4)
        }
        // The money string is appended with "元", so money "30" shows "30元".
        helper.setText(R.id.price,item.name)
                .setText(R.id.price2,item.money+"元")
    }

}
