/*
 * Fills a user row with avatar, nickname, height and weight, age and label, and styles the age
 * badge by sex. The sexBg image switches between two icons by state. Both sexBg and the avatar are
 * child click targets, so the host receives those taps apart from whole-row clicks.
 */
package com.prireto.yuewan.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.Server
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.XImage

class UserAdapter (data: ArrayList<Server>) :
        BaseQuickAdapter<Server, BaseViewHolder>(R.layout.user_item, data) {

    override fun convert(helper: BaseViewHolder, item: Server) {
        val avatar = helper.getView<ImageView>(R.id.avatar)
        val sex = helper.getView<ImageView>(R.id.sexBg)
        // State 0 shows ico_singlebox_n, and every other state shows ico_singlebox_s.
        if (item.state==0){
            sex.setImageResource(R.mipmap.ico_singlebox_n)
        }else{
            sex.setImageResource(R.mipmap.ico_singlebox_s)
        }
        val tvAge = helper.getView<TextView>(R.id.age)
        XImage.headImage(avatar,item.photo_path,1)
        // Height 170 and weight 60 produce "170cm·60kg".
        helper.setText(R.id.nick_name,item.nick_name)
                .setText(R.id.body_height_and_weight,"${item.height}cm·${item.weight}kg")
                .setText(R.id.age,item.age)
                .setText(R.id.label,item.label_sign)
                .addOnClickListener(R.id.sexBg)
                .addOnClickListener(R.id.avatar)
        // Only a sex of "1" gets the bg_1099 badge and the men icon; every other value gets bg_10r
        // and the women icon.
        if (item.sex=="1"){
            tvAge.setBackgroundResource(R.drawable.bg_1099)
            DrawableUtils.setTextImage(mContext,R.mipmap.signin_ico_sex_men_n,tvAge,0)
        }else{
            tvAge.setBackgroundResource(R.drawable.bg_10r)
            DrawableUtils.setTextImage(mContext,R.mipmap.signin_ico_sex_women_n,tvAge,0)
        }
    }
}
