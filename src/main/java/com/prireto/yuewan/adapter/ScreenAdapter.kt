/*
 * Renders each TabBean as a screen_item chip whose text is the item name and whose look depends on
 * num.
 */
package com.prireto.yuewan.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.TabBean

class ScreenAdapter(data: ArrayList<TabBean>) : BaseQuickAdapter<TabBean, BaseViewHolder>(R.layout.screen_item,data){
    override fun convert(helper: BaseViewHolder, item: TabBean) {
        val info = helper.getView<TextView>(R.id.info)
        // num 0 gets dark text on bg_4_f3. Any nonzero num gets #FF6A88 text on bg_4_48, and each
        // branch sets both colour and background.
        if (item.num==0){
            info.setTextColor(Color.parseColor("#333333"))
            info.setBackgroundResource(R.drawable.bg_4_f3)
        }else{
            info.setBackgroundResource(R.drawable.bg_4_48)
            info.setTextColor(Color.parseColor("#FF6A88"))
        }
        info.text = item.name
    }
}
