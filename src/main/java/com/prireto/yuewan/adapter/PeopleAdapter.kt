/*
 * Binds each SocietyBean to a people_item row: its avatar through XImage.headImage, its nickname
 * and server time, and its nick_id with an "ID:" prefix.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.SocietyBean
import com.prireto.yuewan.util.XImage

class PeopleAdapter(data: ArrayList<SocietyBean>) : BaseQuickAdapter<SocietyBean, BaseViewHolder>(R.layout.people_item,data){
    override fun convert(helper: BaseViewHolder, item: SocietyBean) {
        val headView = helper.getView<ImageView>(R.id.head)
        XImage.headImage(headView,item.photo_path,1)
        // Only the avatar is registered as a clickable child, so taps on it reach the host's
        // item-child click listener.
        helper.setText(R.id.name,item.nick_name)
                .setText(R.id.time,item.server_time)
                .setText(R.id.id_info,"ID:"+item.nick_id)
                .addOnClickListener(R.id.head)

    }
}
