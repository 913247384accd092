/*
 * Draws one tab per item, treating num as a highlight flag.
 */
package com.prireto.yuewan.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.TabBean

class TabAdapter (data: ArrayList<TabBean>) :
        BaseQuickAdapter<TabBean, BaseViewHolder>(R.layout.tab_item, data) {
    override fun convert(helper: BaseViewHolder, item: TabBean) {
        val line = helper.getView<View>(R.id.line)
        val name = helper.getView<TextView>(R.id.name)
        // A num of 0 hides the underline and sets the name to #333333; any other number, for
        // example 2, shows the line and colours the name #FF6A88.
        if (item.num==0){
            line.visibility= View.GONE
            name.setTextColor(Color.parseColor("#333333"))
        }else{
            line.visibility= View.VISIBLE
            name.setTextColor(Color.parseColor("#FF6A88"))
        }
        name.text=item.name
    }
}
