/*
 * Shows each IndustryBean in the shared skill_item layout: career_img is loaded through
 * XImage.headImage into the image view and career_name becomes the label, with no click handling.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.IndustryBean
import com.prireto.yuewan.util.XImage

class IndustryAdapter(data: ArrayList<IndustryBean>) : BaseQuickAdapter<IndustryBean, BaseViewHolder>(R.layout.skill_item, data) {
    override fun convert(helper: BaseViewHolder, item: IndustryBean) {
        val image = helper.getView<ImageView>(R.id.image)
        XImage.headImage(image, item.career_img, 1)
        helper.setText(R.id.name, item.career_name)
    }

}
