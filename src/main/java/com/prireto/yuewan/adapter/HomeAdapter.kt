/*
 * Binds a HomeBean into a home_item cell: photo, nick name, an age tag styled by sex, and region
 * plus distance text. The v_1 and v_2 views alternate by list position, and the remaining fields
 * are plain text setters.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.HomeBean
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.XImage

class HomeAdapter(data: ArrayList<HomeBean>) : BaseQuickAdapter<HomeBean, BaseViewHolder>(R.layout.home_item, data) {
    override fun convert(helper: BaseViewHolder, item: HomeBean) {
        val v1 = helper.getView<View>(R.id.v_1)
        val v2 = helper.getView<View>(R.id.v_2)
        val tv_age = helper.getView<TextView>(R.id.tv_age)
        val head = helper.getView<ImageView>(R.id.head)
        XImage.loadImage(head, item.photo_path, 1)
        // layoutPosition counts every row the adapter shows, so parity follows on-screen order:
        // even positions show v_2 and odd ones v_1, so position 0 hides v_1.
        if (helper.layoutPosition % 2 == 0) {
            v1.visibility = View.GONE
            v2.visibility = View.VISIBLE
        } else {
            v2.visibility = View.GONE
            v1.visibility = View.VISIBLE
        }
        // sex "1" selects the male background and icon; any other value, null included, selects
        // the female style.
        if (item.sex=="1"){
            tv_age.setBackgroundResource(R.drawable.bg_1099)
            DrawableUtils.setTextImage(mContext, R.mipmap.signin_ico_sex_men_n, tv_age, 0)

        }else{
            tv_age.setBackgroundResource(R.drawable.bg_10r)
            DrawableUtils.setTextImage(mContext, R.mipmap.signin_ico_sex_women_n, tv_age, 0)
        }

        // The address text is the region, a middle dot, then the distance with "km", so region "X"
        // and range 3.2 give "X · 距你3.2km".
        helper.setText(R.id.name, item.nick_name)
                .setText(R.id.tv_age, item.age)
                .setText(R.id.tv_address, "${item.region_name} · 距你${item.range}km")
    }
}
