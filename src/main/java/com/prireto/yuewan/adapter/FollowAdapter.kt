/*
 * Binds FollowBean entries into follow_item rows showing head, name, age with a gender icon and
 * background, and a height and weight line. Taps on like, voice, message and the head image are
 * forwarded as child clicks.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.FollowBean
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.XImage

import java.util.ArrayList

class FollowAdapter(data: ArrayList<FollowBean>) : BaseQuickAdapter<FollowBean, BaseViewHolder>(R.layout.follow_item, data) {
    override fun convert(helper: BaseViewHolder, item: FollowBean) {
        val headImg = helper.getView<ImageView>(R.id.iv_headk)
        val sex = helper.getView<TextView>(R.id.sex)
        XImage.headImage(headImg,item.photo_path,1)
        // Only "1" selects the male background and icon; any other value, including null, gets the
        // female styling.
        if (item.sex == "1") {
            sex.setBackgroundResource(R.drawable.bg_1099)
            DrawableUtils.setTextImage(
                mContext,
                R.mipmap.signin_ico_sex_men_n, sex, 0
            )
        } else {
            sex.setBackgroundResource(R.drawable.bg_10r)
            DrawableUtils.setTextImage(
                mContext,
                R.mipmap.signin_ico_sex_women_n, sex, 0
            )
        }
        // Height and weight are joined with units, so 170 and 60 give "170cm·60kg".
        helper.setText(R.id.sex, item.age)
            .setText(R.id.name, item.nick_name)
            .setText(R.id.heghit, "${item.height}cm·${item.weight}kg")
            .addOnClickListener(R.id.like)
            .addOnClickListener(R.id.voice)
            .addOnClickListener(R.id.message)
            .addOnClickListener(R.id.iv_headk)

    }
}
