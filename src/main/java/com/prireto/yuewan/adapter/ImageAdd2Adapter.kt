/*
 * Binds VideoBean entries into a grid that mixes pictures and videos. A state of 0 loads
 * item.image as a picture with the video icon hidden; any other state shows the icon and loads a
 * still frame of the video instead. Each cell's delete button is registered as a child click.
 */
package com.prireto.yuewan.adapter

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.VideoBean
import com.prireto.yuewan.util.XImage
import java.io.IOException

class ImageAdd2Adapter(data: ArrayList<VideoBean>) : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.image_add2_item, data) {
    override fun convert(helper: BaseViewHolder, item: VideoBean) {
        val image = helper.getView<ImageView>(R.id.iv_image)
        val video_icon = helper.getView<ImageView>(R.id.video_icon)
        if (item.state == 0) {
            video_icon.visibility = View.GONE
            XImage.loadImage(image, item.image, 1)
        } else {
            video_icon.visibility = View.VISIBLE
            // Appends an x-oss-process video snapshot query to the video address, so the image
            // loader receives a still JPEG frame rather than the video itself.
            val snapshot=item.image + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_200,h_350,m_fast,ar_auto"
            XImage.loadImage(image, snapshot, 1)
        }
        // Registered on every bind in both branches, so picture and video cells alike report
        // delete taps.
        helper.addOnClickListener(R.id.iv_del);

    }

    /**
     * Reads one frame of a remote video with MediaMetadataRetriever, which does network I/O and
     * blocks the calling thread. It returns null when setDataSource rejects the address with
     * IllegalArgumentException, and the finally block releases the retriever on every path.
     */
    @Throws(IOException::class)
    private fun getNetVideoBitmap(videoUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            //根据url获取缩略图
            retriever.setDataSource(videoUrl, HashMap())
            //获取一帧图片
            bitmap = retriever.frameAtTime
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return bitmap
    }
}
