/*
 * Shows each video only as its cover image, loaded from video_img through XImage.loadImage. No
 * child click targets are registered, so taps reach the host through the adapter's item-click
 * listener.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.VideoListBean
import com.prireto.yuewan.util.XImage

class VideoAdapter (data: ArrayList<VideoListBean>) :
        BaseQuickAdapter<VideoListBean, BaseViewHolder>(R.layout.video_item, data) {

    override fun convert(helper: BaseViewHolder, item: VideoListBean) {
        val view = helper.getView<ImageView>(R.id.image)
        XImage.loadImage(view,item.video_img,1)
    }
}
