/*
 * Binds each Change2Bean to an order_ch_item row that shows a name with an icon chosen by status,
 * a content line and a time that can be hidden. convert sets visibility and icon before it writes
 * the texts.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.Change2Bean
import com.prireto.yuewan.util.DrawableUtils

class OrderChangeAdapter(data: ArrayList<Change2Bean>) : BaseQuickAdapter<Change2Bean, BaseViewHolder>(R.layout.order_ch_item, data) {

    override fun convert(helper: BaseViewHolder, item: Change2Bean) {
        helper.run {
            var time = getView<TextView>(R.id.time)
            var name = getView<TextView>(R.id.name)
            // "-1" marks an entry without a time
            if (item.time == "-1") {
                time.visibility = View.GONE
            } else {
                // Both branches set visibility because rows are reused. Without the reset to
                // VISIBLE, a row that once held a "-1" entry would keep its time hidden for the
                // next item.
                time.visibility = View.VISIBLE
            }
            // Only status 0 gets the _n icon, and every other value gets the _s icon.
            // DrawableUtils attaches the icon to the name TextView itself.
            if (item.status == 0) {
                DrawableUtils.setTextImage(mContext, R.mipmap.ico_singlebox_n, name, 0)
            } else {
                DrawableUtils.setTextImage(mContext, R.mipmap.ico_singlebox_s, name, 0)
            }
            // The time text is written even when its view is hidden, so a "-1" entry stores "-1"
            // without showing it.
            setText(R.id.name, item.name)
                    .setText(R.id.order_content, item.content)
                    .setText(R.id.time, item.time)
        }
    }

}
