/*
 * Binds CityModel rows for a city list, showing the city name in t2 and, only for rows whose state
 * is 1, the fistletter header in t1.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.CityModel

class SideBarCityAdapter(data: ArrayList<CityModel>) : BaseQuickAdapter<CityModel, BaseViewHolder>(R.layout.list_item_localize,data){
    override fun convert(helper: BaseViewHolder, item: CityModel) {
        val t1 = helper.getView<TextView>(R.id.t1)
        helper.setText(R.id.t2,item.name)
        val fistletter = item.fistletter
        // Rows with any state other than 1 use GONE, so the header takes no space. Setting it on
        // every bind keeps reused rows from showing a stale letter.
        if (item.state==1){
            t1.text = fistletter
            t1.visibility = View.VISIBLE
        }else{
            t1.visibility = View.GONE
        }
    }
}
