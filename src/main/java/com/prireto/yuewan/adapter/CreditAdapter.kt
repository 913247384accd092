/*
 * Shows each string in a credit_item row, prefixed with a middle dot and a space.
 */
package com.prireto.yuewan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R

/**
 * Describe: 文本条目列表，每条前加圆点
 */
class CreditAdapter( data: ArrayList<String> ):BaseQuickAdapter<String,BaseViewHolder> (R.layout.credit_item,data){

    override fun convert(helper: BaseViewHolder, item: String) {
        // For example, the item "abc" is shown as "· abc".
        helper.setText(R.id.dian,"\u00b7 $item")

    }
}
