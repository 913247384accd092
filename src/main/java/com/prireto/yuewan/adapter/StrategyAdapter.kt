/*
 * Lists strategy entries as question lines by prefixing each title with "Q:", so a title "How" is
 * shown as "Q:How".
 */
package com.prireto.yuewan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.StrategyBean

class StrategyAdapter (data: ArrayList<StrategyBean>) :
        BaseQuickAdapter<StrategyBean, BaseViewHolder>(R.layout.strategy_item, data) {
    override fun convert(helper: BaseViewHolder, item: StrategyBean) {
        helper.setText(R.id.desc,"Q:"+item.title)
    }
}
