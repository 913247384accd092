/*
 * Lists sort entries by name and registers the del view as a child click target. The host receives
 * delete taps through the adapter's child-click listener, separately from whole-row clicks.
 */
package com.prireto.yuewan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.SortBean

class SortAdapter (data: ArrayList<SortBean>) :
        BaseQuickAdapter<SortBean, BaseViewHolder>(R.layout.sort_item, data) {

    override fun convert(helper: BaseViewHolder, item: SortBean) {
        helper.setText(R.id.name,item.sort_name)
                .addOnClickListener(R.id.del)
    }
}
