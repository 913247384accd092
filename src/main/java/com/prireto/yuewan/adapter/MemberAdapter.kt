/*
 * Fills each member_item row from a MemberBean as plain text. The description goes to record,
 * add_time to time and count to money, and no value is formatted first.
 */
package com.prireto.yuewan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.MemberBean

class MemberAdapter(data: ArrayList<MemberBean>) : BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.member_item, data) {

    override fun convert(helper: BaseViewHolder, item: MemberBean) {
        helper.setText(R.id.record, item.desc)
                .setText(R.id.time, item.add_time)
                .setText(R.id.time, item.add_time)
                .setText(R.id.money, item.count)
    }

}
