/*
 * Shows CreditJLBrsn history entries as history_item rows with a direction icon, time and behavior
 * text.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.CreditJLBrsn

import java.util.ArrayList

class HistoryAdapter(data: ArrayList<CreditJLBrsn>) : BaseQuickAdapter<CreditJLBrsn, BaseViewHolder>(R.layout.history_item, data) {
    override fun convert(helper: BaseViewHolder, item: CreditJLBrsn) {
        val iv_head = helper.getView<ImageView>(R.id.iv_head)
        // Only direct "0" uses credit_record_img2; every other value, null included, falls through
        // to credit_record_img1.
        if (item.direct == "0") {
            iv_head.setImageResource(R.mipmap.credit_record_img2)
        }else{
            iv_head.setImageResource(R.mipmap.credit_record_img1)
        }
        // add_time and behavior are shown as given, with no formatting.
        helper.setText(R.id.time,item.add_time)
            .setText(R.id.content,item.behavior)


    }
}
