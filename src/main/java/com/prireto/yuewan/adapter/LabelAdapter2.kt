/*
 * Binds each CommentLabel to a label_item row in a RecyclerView list, showing only the label's
 * name in the desc TextView and nothing else from the bean.
 */
package com.prireto.yuewan.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.CommentLabel

class LabelAdapter2(data: ArrayList<CommentLabel>) : BaseQuickAdapter<CommentLabel, BaseViewHolder>(R.layout.label_item, data) {
    override fun convert(helper: BaseViewHolder, item: CommentLabel) {
        var label = helper.getView<TextView>(R.id.desc)
        label.setText(item.name)
    }
}
