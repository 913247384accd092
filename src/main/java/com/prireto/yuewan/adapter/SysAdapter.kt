/*
 * Binds system messages into sys_item rows with title, push time and description, plus an unread
 * marker driven by is_see.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.SystemBean

class SysAdapter (data: ArrayList<SystemBean>) :
        BaseQuickAdapter<SystemBean, BaseViewHolder>(R.layout.sys_item, data) {

    override fun convert(helper: BaseViewHolder, item: SystemBean) {
        val unReadMsgNumber = helper.getView<TextView>(R.id.unread_msg_number)
        // Only the exact string "1" counts as seen; any other value, such as "0", shows the
        // marker. Both branches set visibility, so recycled rows are reset.
        if(item.is_see=="1"){
            unReadMsgNumber.visibility=View.GONE
        }else{
            unReadMsgNumber.visibility=View.VISIBLE
        }
        helper.setText(R.id.title,item.title)
                .setText(R.id.time,item.push_time)
                .setText(R.id.desc,item.description)
    }
}
