/*
 * Binds one child skill per grid cell, showing an audit-status label, the skill's picture and its
 * name. SkillAdapter creates this adapter for each category's child list and owns the click
 * handling.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.ChildX
import com.prireto.yuewan.util.XImage

class Skill2Adapter (data: ArrayList<ChildX>):
        BaseQuickAdapter<ChildX, BaseViewHolder>(R.layout.skill_item, data) {

    override fun convert(helper: BaseViewHolder, item: ChildX) {
        // 审核状态：1审核中，2已通过，0和3不显示状态
        val tvStatus = helper.getView<TextView>(R.id.status)
        // Statuses 1 and 2 show fixed labels, while 0 and 3 hide the label. These are the same two
        // statuses for which SkillAdapter opens the application page.
        when(item.audit_status){
            0->{
                tvStatus.visibility=View.GONE
            }
            1->{
                tvStatus.visibility=View.VISIBLE
                tvStatus.text ="审核中"
            }
            2->{
                tvStatus.visibility=View.VISIBLE
                tvStatus.text ="已通过"
            }
            3->{
                tvStatus.visibility=View.GONE
            }
        }
        val ivHead = helper.getView<ImageView>(R.id.iv)
        XImage.headImage(ivHead,item.pic,1)
        helper.setText(R.id.text,item.name)

    }
}
