/*
 * Shows comment tags as text chips whose look depends on state: state 0 draws grey text on
 * bg_comment_4b, and any other value draws white text on bg_comment_4.
 */
package com.prireto.yuewan.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.ComBean
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 *  评论
 */
class CommentAdapter(data: ArrayList<ComBean>) : BaseQuickAdapter<ComBean, BaseViewHolder>(R.layout.comment_item, data) {
    override fun convert(helper: BaseViewHolder, item: ComBean) {
        val text = helper.getView<TextView>(R.id.desc)
        // Both branches set colour and background, so a recycled view never keeps the previous
        // chip's style.
        if (item.state == 0){
            text.textColor = Color.parseColor("#999999")
            text.backgroundResource = R.drawable.bg_comment_4b
        }else{
            text.textColor = Color.parseColor("#ffffff")
            text.backgroundResource = R.drawable.bg_comment_4
        }

        text.text =item.name
    }
}
