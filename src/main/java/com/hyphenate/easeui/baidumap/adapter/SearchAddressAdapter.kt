package com.hyphenate.easeui.baidumap.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.baidu.mapapi.search.sug.SuggestionResult
import com.hyphenate.easeui.R

/**
 * 搜索地址适配器: one row per suggestion, its name and address. The list is used as given, so
 * changing it and calling notifyDataSetChanged updates the rows.
 */
class SearchAddressAdapter(
    context: Context,
    private val resource: Int,
    list: List<SuggestionResult.SuggestionInfo>
) : ArrayAdapter<SuggestionResult.SuggestionInfo>(context, resource, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val info = getItem(position)
        view.findViewById<TextView>(R.id.tv_name).text = info?.key
        view.findViewById<TextView>(R.id.tv_address).text = info?.address
        return view
    }
}
