/*
 * Binds InformBean entries as text labels, where each label's colour and background follow the
 * item's state.
 */
package com.prireto.yuewan.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.InformBean

class LabelAdapter(data: ArrayList<InformBean>) : BaseQuickAdapter<InformBean, BaseViewHolder>(R.layout.label_item, data) {
    override fun convert(helper: BaseViewHolder, item: InformBean) {

        val desc = helper.getView<TextView>(R.id.desc)
        // state 0 gets dark text on one background, and any other state gets pink text on the
        // other. Both branches set colour and background, so a reused view never keeps another
        // item's style.
        if (item.state==0){
            desc.setTextColor(Color.parseColor("#333333"));
            desc.setBackgroundResource(R.drawable.bg_ff72_4)
        }else{
            desc.setTextColor(Color.parseColor("#FF6A88"));
            desc.setBackgroundResource(R.drawable.bg_ff7_4)

        }
        desc.text = item.name

    }
}
