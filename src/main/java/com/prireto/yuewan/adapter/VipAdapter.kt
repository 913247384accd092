/*
 * Binds VIP entries, each made of an icon, a name and a description.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.VipBean

class VipAdapter (data: ArrayList<VipBean>) :
        BaseQuickAdapter<VipBean, BaseViewHolder>(R.layout.vip_item, data) {

    override fun convert(helper: BaseViewHolder, item: VipBean) {
        // item.image is passed to setImageResource, so it must hold a drawable resource id, not a
        // path or URL.
        helper.getView<ImageView>(R.id.iv).setImageResource(item.image)
        helper.setText(R.id.name,item.name)
        helper.setText(R.id.desc,item.desc)
    }
}
