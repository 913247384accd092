/*
 * Renders each skill category as a title above a four-column grid of its child skills. On every
 * bind, a new Skill2Adapter is attached to the row's RecyclerView along with a listener that opens
 * SkillInfoActivity, passing the tapped ChildX under the key "bean".
 */
package com.prireto.yuewan.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.ChildX
import com.prireto.yuewan.bean.SkillListBean
import com.prireto.yuewan.ui.activity.SkillInfoActivity
import org.jetbrains.anko.startActivity

class SkillAdapter (data: ArrayList<SkillListBean>) :
        BaseQuickAdapter<SkillListBean, BaseViewHolder>(R.layout.classify_item, data) {

    override fun convert(helper: BaseViewHolder, item: SkillListBean) {
        val rv = helper.getView<RecyclerView>(R.id.rv)
        // The layout manager and child adapter are replaced on every bind, so a recycled row never
        // keeps the previous category's items.
        rv.layoutManager =GridLayoutManager(mContext,4)
        val skill2Adapter = Skill2Adapter(item._child)
        skill2Adapter.bindToRecyclerView(rv)

        skill2Adapter.setOnItemClickListener { adapter, view, i ->
            val dataBean = adapter.data[i]  as ChildX
//            审核状态为0或3时，点击进入技能申请页面
            when(dataBean.audit_status){
                0->{
                    mContext.startActivity<SkillInfoActivity>("bean" to dataBean)
                }
                3->{
                    mContext.startActivity<SkillInfoActivity>("bean" to dataBean)
                }
            }
        }
        helper.setText(R.id.skillType,item.type_name)
    }
}
