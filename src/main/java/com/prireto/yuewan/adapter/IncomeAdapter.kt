/*
 * Fills each income_item row from a SocietyBeanX using text setters only: "ID:" followed by
 * nick_id, then desc, nick name, count and add_time, with no images, styling or click handling.
 */
package com.prireto.yuewan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.SocietyBeanX

class IncomeAdapter(data: ArrayList<SocietyBeanX>) : BaseQuickAdapter<SocietyBeanX, BaseViewHolder>(R.layout.income_item, data) {
    override fun convert(helper: BaseViewHolder, item: SocietyBeanX) {
        helper.setText(R.id.record2, "ID:" + item.nick_id)
                .setText(R.id.desc, item.desc)
                .setText(R.id.record, item.nick_name)
                .setText(R.id.time, item.count)
                .setText(R.id.price, item.add_time)
    }
}
