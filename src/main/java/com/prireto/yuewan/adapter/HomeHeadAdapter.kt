/*
 * Binds HomeSortBean entries into homehead_item cells, each an icon above a name, choosing between
 * bundled icons and loaded images.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.HomeSortBean
import com.prireto.yuewan.util.XImage

class HomeHeadAdapter(data: ArrayList<HomeSortBean>) : BaseQuickAdapter<HomeSortBean, BaseViewHolder>(R.layout.homehead_item, data) {
    override fun convert(helper: BaseViewHolder, item: HomeSortBean) {
        val image = helper.getView<ImageView>(R.id.image)
        // image doubles as a marker: "-2" shows the local more icon, "-1" the local custom icon,
        // and any other value is treated as an image address and loaded with XImage.headImage.
        when (item.image) {
            "-2" -> {
                image.setImageResource(R.mipmap.home_ico_more);
            }
            "-1" -> {
                image.setImageResource(R.mipmap.home_ico_custom);
            }
            else -> {
                XImage.headImage(image, item.image, 1)
            }
        }
        helper.setText(R.id.name, item.name)
    }
}
