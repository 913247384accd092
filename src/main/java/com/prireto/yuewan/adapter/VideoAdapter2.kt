/*
 * Uses the same cover-image binding as VideoAdapter, but on video_item2, which has a delete icon.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.VideoListBean
import com.prireto.yuewan.util.XImage

class VideoAdapter2 (data: ArrayList<VideoListBean>) :
        BaseQuickAdapter<VideoListBean, BaseViewHolder>(R.layout.video_item2, data) {

    override fun convert(helper: BaseViewHolder, item: VideoListBean) {
        val ivImage = helper.getView<ImageView>(R.id.image)
        val ivDel = helper.getView<ImageView>(R.id.iv_del)
        // The delete icon is forced visible on every bind and registered as a child click target.
        // Its taps therefore reach the child-click listener rather than the item-click one.
        ivDel.visibility= View.VISIBLE
        XImage.loadImage(ivImage,item.video_img,1)
        helper.addOnClickListener(R.id.iv_del)
    }
}
