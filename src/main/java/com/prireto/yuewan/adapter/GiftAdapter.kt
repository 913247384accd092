/*
 * Binds Presents entries into gift_item rows by loading each picture into iv_head and setting the
 * name. No click listeners are registered here, so any tap handling comes from the owner.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.Presents
import com.prireto.yuewan.util.XImage

import java.util.ArrayList

class GiftAdapter(data: ArrayList<Presents>) : BaseQuickAdapter<Presents, BaseViewHolder>(R.layout.gift_item, data) {
    override fun convert(helper: BaseViewHolder, item: Presents) {
        val imag=helper.getView<ImageView>(R.id.iv_head)
        XImage.loadImage(imag,item.pic,1)
        helper.setText(R.id.name,item.name)


    }
}
