/*
 * Binds each SeizeBean into one home2_item row: banner, poster avatar and name, a requirement
 * line, grab button state, skill and remark text, credit, price, start time, distance, VIP badge
 * and sex tag. The base adapter calls convert on every bind with a recycled holder, so most
 * branches set an image, text or visibility for each outcome rather than relying on the layout's
 * defaults. Taps on the grab button, the avatar and the shop address are registered as child
 * clicks, which the base adapter forwards to its child-click listener.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.SeizeBean
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.XImage

class Home2Adapter(data: ArrayList<SeizeBean>) : BaseQuickAdapter<SeizeBean, BaseViewHolder>(R.layout.home2_item, data) {
    override fun convert(helper: BaseViewHolder, item: SeizeBean) {
        val head = helper.getView<ImageView>(R.id.head)
        val ivVip = helper.getView<ImageView>(R.id.iv_vip)
        val image = helper.getView<ImageView>(R.id.image)
        val qiangdan = helper.getView<TextView>(R.id.qiangdan)
        val tv_bz = helper.getView<TextView>(R.id.tv_bz)
        val name = helper.getView<TextView>(R.id.name)

        XImage.loadImage(image, item.banner, 1)
        // is_show of "0" shows the real avatar and nick name; any other value, null included,
        // masks the name with asterisks and shows the anonymous avatar resource.
        if (item.is_show == "0") {
            XImage.headImage(head, item.photo_path, 1)
            name.text = item.nick_name
        }else{
            name.text = "**"
            head.setImageResource(R.mipmap.info_ico_anonyavatar)
        }
        // Builds the requirement suffix: sex "1" and "2" pick the two fixed labels, and anything
        // else, null included, picks the no-preference label. For example, sex "2" with need_drink
        // "1" gives the female label followed by the drinking note, which the qf text later
        // prefixes with need_num and "位".
        var s = when(item.sex){
            "1" -> "男生"
            "2" -> "女生"
            else -> "不限性别"
        }
        if (item.need_drink == "1") {
            s = s + ",需要礼仪性饮酒"
        }
        // apply_status picks the grab button style: "0" uses the active background, while "1" and
        // "2" share the muted background and differ only in their label.
        when (item.apply_status) {
            "0" -> {
                qiangdan.setBackgroundResource(R.drawable.bg_15rr)
                qiangdan.text = "抢单"
            }
            "1" -> {
                qiangdan.setBackgroundResource(R.drawable.bg_10d4)
                qiangdan.text = "已参抢"
            }
            "2" -> {
                qiangdan.setBackgroundResource(R.drawable.bg_10d4)
                qiangdan.text = "已抢满"
            }
        }

        // With a null or blank second skill only skill_name is shown; otherwise the second skill
        // is appended in parentheses, so "A" and "B" give "A(B)".
        if (item.second_skill_name.isNullOrBlank()){
            helper.setText(R.id.name2, item.skill_name.toString())

        }else{
            helper.setText(R.id.name2, "${item.skill_name}(${item.second_skill_name})")

        }

        // The remark row is hidden for a null or blank remark and shown otherwise, with visibility
        // set both ways because the holder may come from another item.
        if (item.shop_remark.isNullOrBlank()){
            tv_bz.visibility = View.GONE

        }else{
            tv_bz.visibility = View.VISIBLE
            helper.setText(R.id.tv_bz, "备注:${item.shop_remark}")
        }
        // Each setter returns the holder so the calls chain; the three addOnClickListener calls
        // let the click handler tell grab, avatar and address taps apart by view id.
        helper.setText(R.id.level, "信用:${item.credit_score}")
                .setText(R.id.desc, item.skill_remark)
                .setText(R.id.tv_address, item.shop_name)
                .setText(R.id.price, "${item.request_price + "元"}")
                .setText(R.id.time, item.start_time_format)
                .setText(R.id.qf, item.need_num + "位" + s)
                .setText(R.id.jl, "距你:${item.range.toString() + "km"}")
                .addOnClickListener(R.id.qiangdan)
                .addOnClickListener(R.id.head)
                .addOnClickListener(R.id.tv_address)

        val tv_sex = helper.getView<TextView>(R.id.tv_sex)
        //0不显示 1vip 2金牌 3白金
        when (item.vip_rank) {
            "0" -> {
                ivVip.visibility = View.GONE
            }
            "1" -> {
                ivVip.visibility = View.VISIBLE
                ivVip.setImageResource(R.mipmap.homeserver_ico_vip)
            }
            "2" -> {
                ivVip.visibility = View.VISIBLE
                ivVip.setImageResource(R.mipmap.homeserver_ico_goldcard)
            }
            "3" -> {
                ivVip.visibility = View.VISIBLE
                ivVip.setImageResource(R.mipmap.homeserver_ico_platinumcard)
            }
        }
        // member_sex "1" gets the male background and icon; every other value, null included, gets
        // the female style.
        if (item.member_sex=="1"){
            tv_sex.setBackgroundResource(R.drawable.bg_1099)
            DrawableUtils.setTextImage(mContext, R.mipmap.signin_ico_sex_men_n, tv_sex, 0)

        }else{
            tv_sex.setBackgroundResource(R.drawable.bg_10r)
            DrawableUtils.setTextImage(mContext, R.mipmap.signin_ico_sex_women_n, tv_sex, 0)
        }

    }
}
