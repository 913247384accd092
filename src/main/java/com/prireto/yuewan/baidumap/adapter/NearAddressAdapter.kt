package com.prireto.yuewan.baidumap.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.baidu.mapapi.search.core.PoiInfo
import com.prireto.yuewan.R

/**
 * 附近地址适配器: one row per address near the map's centre, its name and address. The list is
 * used as given, so changing it and calling notifyDataSetChanged updates the rows.
 */
class NearAddressAdapter(context: Context, list: List<PoiInfo>) :
    ArrayAdapter<PoiInfo>(context, R.layout.item_search_address, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_search_address, parent, false)
        val info = getItem(position)
        view.findViewById<TextView>(R.id.tv_name).text = info?.name
        view.findViewById<TextView>(R.id.tv_address).text = info?.address
        return view
    }
}
