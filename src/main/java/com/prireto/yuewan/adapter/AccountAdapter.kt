/*
 * Shows wallet entries as text labels, each paired with an icon chosen by its row position rather
 * than by the label text.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R

/**
 *  钱包列表通用布局 adapter
 */
class AccountAdapter(data: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.account_item, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.name,item)
        val is2 = helper.getView<ImageView>(R.id.image)
        // Only positions 0 to 5 get an icon; any later row keeps whatever image the layout or a
        // recycled view already holds.
        when(helper.layoutPosition){
            0->is2.setImageResource(R.mipmap.wallet_ico_level)   //等级
            1->is2.setImageResource(R.mipmap.wallet_ico_coupon)//礼券
            2->is2.setImageResource(R.mipmap.wallet_ico_creditpoint)//积分
            3->is2.setImageResource(R.mipmap.wallet_ico_vip)//vip
            4->is2.setImageResource(R.mipmap.wallet_ico_gold)//金币
            5->is2.setImageResource(R.mipmap.wallet_ico_platinum)//白金
        }
    }
}
