/*
 * Binds each VipCenterBean to a vipdialog_item row for BaseQuickAdapter. It fills in the months,
 * name, price and gold-bean bonus. It hides the bonus label on the first row and picks text color
 * and backgrounds from the item's state.
 */
package com.prireto.yuewan.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.VipCenterBean

class VipDialogAdapter(data: ArrayList<VipCenterBean>)
    : BaseQuickAdapter<VipCenterBean, BaseViewHolder>(R.layout.vipdialog_item, data)
{
    override fun convert(helper: BaseViewHolder, item: VipCenterBean)
    {
        val ll = helper.getView<LinearLayout>(R.id.ll)
        val tv = helper.getView<TextView>(R.id.tv)

        // Position 0 hides the bonus label and every later position shows it. Both branches set
        // visibility so that a recycled row never keeps the old value.
        if (helper.layoutPosition == 0)
        {
            tv.visibility = View.GONE
        }
        else
        {
            tv.visibility = View.VISIBLE
        }

        // Only state 0 takes gray text and the first drawable pair. Any other value, such as 1 or
        // -1, takes white text and the second pair.
        if (item.state == 0)
        {
            tv.setTextColor(Color.parseColor("#666666"))
            ll.setBackgroundResource(R.drawable.bg_black_4)
            tv.setBackgroundResource(R.drawable.bg_4bff)
        }
        else
        {
            tv.setTextColor(Color.parseColor("#ffffff"))
            ll.setBackgroundResource(R.drawable.bg_black_4r)
            tv.setBackgroundResource(R.drawable.bg_4bf)
        }

        // For example, months 3, price "68" and give_gold 100 display as "3个月", "¥68" and
        // "送100金豆". The second setText on R.id.price replaces the first.
        helper
            .setText(R.id.mouth, "${item.months}个月")
            .setText(R.id.name, item.svip_name)
            .setText(R.id.price, item.svip_price)
            .setText(R.id.price, "¥${item.svip_price}")
            .setText(R.id.tv, "送${item.give_gold}金豆")
    }
}
