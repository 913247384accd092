/*
 * Binds AccountDetailBean entries into ledger rows showing description, time and amount, with the
 * amount's colour chosen from its sign.
 */
package com.prireto.yuewan.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.AccountDetailBean

class ItemizedAdapter(data: ArrayList<AccountDetailBean>) : BaseQuickAdapter<AccountDetailBean, BaseViewHolder>(R.layout.itemized_item, data) {
    override fun convert(helper: BaseViewHolder, item: AccountDetailBean) {
        val tv_price = helper.getView<TextView>(R.id.tv_price)
        // A "-" anywhere in count, as in "-5.00", colours the amount dark grey; otherwise it is
        // pink. The colour is set in both branches because holders are reused across items.
        if (item.count.contains("-")){
            tv_price.setTextColor(Color.parseColor("#333333"));
        }else{
            tv_price.setTextColor(Color.parseColor("#FF6A88"));
        }
        helper.setText(R.id.name, item.desc)
                .setText(R.id.time, item.add_time)
                .setText(R.id.tv_price, item.count)
    }
}
