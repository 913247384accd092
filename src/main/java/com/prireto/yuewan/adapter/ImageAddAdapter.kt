/*
 * Binds image address strings into an upload grid, where an entry equal to "-1" stands for the
 * add-picture cell rather than a loaded image.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.util.XImage

class ImageAddAdapter(data: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.image_add_item, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val image = helper.getView<ImageView>(R.id.iv_image)
        val iv_del = helper.getView<ImageView>(R.id.iv_del)
        // The "-1" entry hides delete and shows the upload button image; a real address shows
        // delete and loads the picture. Delete is registered as a child click on every cell.
        if (item == "-1") {
            iv_del.visibility = View.GONE
            image.setImageResource(R.mipmap.report_btn_upload)
        } else {
            iv_del.visibility = View.VISIBLE
            XImage.loadImage(image, item, 1)
        }
        helper.addOnClickListener(R.id.iv_del);

    }
}
