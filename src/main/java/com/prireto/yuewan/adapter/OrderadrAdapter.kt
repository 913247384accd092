/*
 * Fills each order_adr_item row with the shop_name of its ShopBean and sets nothing else.
 */
package com.prireto.yuewan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.ShopBean

class OrderadrAdapter(data: ArrayList<ShopBean>) : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.order_adr_item,data){
    override fun convert(helper: BaseViewHolder, item: ShopBean) {
        helper.setText(R.id.name,item.shop_name)
    }

}
