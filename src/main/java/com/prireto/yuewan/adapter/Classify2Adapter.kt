/*
 * Renders second-level category entries as a picture and name cell; ClassifyAdapter and
 * ClassifyAdapter3 create one per first-level row and attach their own click handling.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.Child
import com.prireto.yuewan.util.XImage

/**
 *  二级分类 adapter
 */
class Classify2Adapter(data: ArrayList<Child>) : BaseQuickAdapter<Child, BaseViewHolder>(R.layout.classify2_item, data) {
    override fun convert(helper: BaseViewHolder, item: Child) {
        val head = helper.getView<ImageView>(R.id.image)
        XImage.headImage(head, item.pic,1)
        helper.setText(R.id.name,item.name)
    }

}
