/*
 * Shows blocked users with avatar and nickname, and registers the del view as a child click, so
 * the host handles taps on it through the adapter's item-child click listener.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.BlackBean
import com.prireto.yuewan.util.XImage

/**
 *  屏蔽Adapter
 */
class BlacklistAdapter(data: ArrayList<BlackBean>) : BaseQuickAdapter<BlackBean, BaseViewHolder>(R.layout.blacklist_item, data) {
    override fun convert(helper: BaseViewHolder, item: BlackBean) {
        val head=helper.getView<ImageView>(R.id.head_image)
        XImage.headImage(head,item.photo_path,1)
        helper.setText(R.id.name,item.nick_name).addOnClickListener(R.id.del)
    }
}
