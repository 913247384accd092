/*
 * Shows each skill level as a label whose colours mark its state.
 */
package com.prireto.yuewan.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.SkillSPBean

class SkillLevelAdapter (data: ArrayList<SkillSPBean>) :
        BaseQuickAdapter<SkillSPBean, BaseViewHolder>(R.layout.label_item, data) {

    override fun convert(helper: BaseViewHolder, item: SkillSPBean) {
        val desc = helper.getView<TextView>(R.id.desc)
        // State 0 gets dark text on bg_ff72_4, and any other state gets white text on bg_4. Both
        // branches set colour and background, so a recycled label never keeps stale styling.
        if (item.state==0){
            desc.setTextColor(Color.parseColor("#333333"))
            desc.setBackgroundResource(R.drawable.bg_ff72_4)
        }else{
            desc.setTextColor(Color.parseColor("#ffffff"))
            desc.setBackgroundResource(R.drawable.bg_4)
        }
        desc.text =item.skill_level_name
    }
}
