/*
 * Binds Order notices into the same sys_item layout that SysAdapter uses, but fills the
 * description slot from the order's content field.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.Order

class SysAdapter2 (data: ArrayList<Order>) :
        BaseQuickAdapter<Order, BaseViewHolder>(R.layout.sys_item, data) {

    override fun convert(helper: BaseViewHolder, item: Order) {
        val unReadMsgNumber = helper.getView<TextView>(R.id.unread_msg_number)
        // The marker hides only when is_see is exactly "1"; every other value leaves it visible.
        if(item.is_see=="1"){
            unReadMsgNumber.visibility=View.GONE
        }else{
            unReadMsgNumber.visibility=View.VISIBLE
        }
        helper.setText(R.id.title,item.title)
                .setText(R.id.time,item.push_time)
                .setText(R.id.desc,item.content)
    }
}
