/*
 * Shows each InvitationBean as an mvip_item row with a head image, nickname, add time and ID line.
 * Taps on the photo are reported through the adapter's item-child-click listener.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.InvitationBean
import com.prireto.yuewan.util.XImage

class MyVipAdapter(data: ArrayList<InvitationBean>) : BaseQuickAdapter<InvitationBean, BaseViewHolder>(R.layout.mvip_item, data) {
    override fun convert(helper: BaseViewHolder, item: InvitationBean) {
        helper.run {
            val photo = getView<ImageView>(R.id.photo)
            // XImage draws the avatar from photo_path into the photo view, so the view is fetched
            // first and is not set with setText.
            XImage.headImage(photo, item.photo_path, 1)
            val name = item.nick_name
            // The ID line is nick_id with an "ID:" prefix. Registering R.id.photo as a child click
            // means that whoever attaches a child-click listener to this adapter handles the tap.
            setText(R.id.name, name)
                    .setText(R.id.time, item.add_time)
                    .setText(R.id.id_info, "ID:" + item.nick_id)
                    .addOnClickListener(R.id.photo)
        }
    }

}
