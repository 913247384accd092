/*
 * Shows a list of image address strings, one per image_item cell, each loaded into its ImageView
 * with XImage.loadImage and with no other binding or click handling.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.util.XImage

class ImageAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.image_item, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val image = helper.getView<ImageView>(R.id.image)
        XImage.loadImage(image,item,1)
    }
}
