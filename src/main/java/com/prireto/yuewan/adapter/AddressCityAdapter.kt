/*
 * Lists City2Bean entries by their area_name; the adapter is built with no data, so items must be
 * supplied after construction.
 */
package com.prireto.yuewan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.City2Bean

/*
 * 城市切换
*/
class AddressCityAdapter:BaseQuickAdapter<City2Bean,BaseViewHolder>(R.layout.address_item){
    override fun convert(helper: BaseViewHolder, item: City2Bean) {
        helper.setText(R.id.tv_address,item.area_name)
    }
}
