/*
 * Lists JDBean entries in itemized_item rows as description, change time and gold amount,
 * colouring the amount by the direct flag.
 */
package com.prireto.yuewan.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.JDBean

class Screen2Adapter(data: ArrayList<JDBean>) : BaseQuickAdapter<JDBean, BaseViewHolder>(R.layout.itemized_item,data){
    override fun convert(helper: BaseViewHolder, item: JDBean) {
        val price = helper.getView<TextView>(R.id.tv_price)
        // Only direct "0" shows the amount in dark grey. Any other value, null included, shows it
        // in #FF6A88.
        if (item.direct=="0"){
            price.setTextColor(Color.parseColor("#333333"))
        }else{
            price.setTextColor(Color.parseColor("#FF6A88"))
        }
        // The gold_num string is shown as given, with no sign or unit added.
        helper.setText(R.id.name,item.desc)
                .setText(R.id.time,item.change_time)
                .setText(R.id.tv_price,item.gold_num)
    }
}
