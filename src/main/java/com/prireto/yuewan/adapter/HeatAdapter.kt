/*
 * Fills each hor_item row from a Record with its order description, calorific value and add time,
 * all set as plain text with no click handling.
 */
package com.prireto.yuewan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.Record

import java.util.ArrayList

class HeatAdapter(data: ArrayList<Record>):BaseQuickAdapter<Record,BaseViewHolder>(R.layout.hor_item,data){
    override fun convert(helper: BaseViewHolder, item: Record) {
        helper.setText(R.id.info,item.order_desc)
                .setText(R.id.num,item.calorific_value)
                .setText(R.id.time,item.add_time)
    }
}
