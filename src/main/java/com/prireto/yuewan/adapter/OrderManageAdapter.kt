/*
 * Binds one order row of order2_item from a MyOrderBean, picking the status label and which action
 * buttons show from the order's status code. It also styles the age badge by member gender and
 * builds the skill and headcount texts. Every recognised status sets button1, button3, button4 and
 * the divider explicitly, because rows are reused. Taps on the three buttons and on ll go to
 * whatever item-child click listener the host registers on the adapter.
 */
package com.prireto.yuewan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.XImage

class OrderManageAdapter(data: ArrayList<MyOrderBean>) : BaseQuickAdapter<MyOrderBean, BaseViewHolder>(R.layout.order2_item, data) {


    /**
     * Runs for each bound row. The when block settles the label and button layout first; the
     * chained setText calls then fill in the rest.
     */
    override fun convert(helper: BaseViewHolder, item: MyOrderBean) {
        val headView = helper.getView<ImageView>(R.id.head)
        val button1 = helper.getView<TextView>(R.id.button1)
        val button3 = helper.getView<TextView>(R.id.button3)
        val button4 = helper.getView<TextView>(R.id.button4)
        val vLine2 = helper.getView<View>(R.id.v_line)
        // Status label shown in zhuangtai. If order_status matches none of the branches it stays
        // empty, and no visibility is set in this pass.
        var string: String = ""
        // Each branch sets its own label and visibility, so a recycled row never keeps the buttons
        // from its earlier order. Status "2" uses button1 and button3 as accept and reject. Status
        // "3" uses them as start service and cancel.
        when (item.order_status) {
            "0" -> {
                //已取消
                string = "已取消"
                button1.visibility = View.GONE
                button4.visibility = View.GONE
                button3.visibility = View.VISIBLE
                button3.text = "删除订单"
                vLine2.visibility = View.VISIBLE
            }
            "1" -> {
                //待支付
                string = "待支付"
                button1.visibility = View.GONE
                button4.visibility = View.GONE
                vLine2.visibility = View.GONE
                button3.visibility = View.GONE
            }
            "2" -> {
                //待确认
                string = "待确认"
                button4.visibility = View.VISIBLE
                button1.visibility = View.VISIBLE
                button1.text = "同意邀约"
                button3.visibility = View.VISIBLE
                button3.text = "拒绝邀约"
                vLine2.visibility = View.VISIBLE
            }
            "3" -> {
                //待完成
                string = "待完成"
                button1.visibility = View.VISIBLE
                button4.visibility = View.VISIBLE
                button3.visibility = View.VISIBLE
                button3.text = "取消订单"
                button1.text = "开始服务"
                vLine2.visibility = View.VISIBLE
            }
            "4" -> {
                //待完成
                string = "待完成"
                // Statuses "4", "7" and "8" produce the same layout: label "待完成", with only
                // button4 and the divider shown.
                button1.visibility = View.GONE
                button4.visibility = View.VISIBLE
                vLine2.visibility = View.VISIBLE
                button3.visibility = View.GONE
            }
            "5" -> {
                // Statuses "5" and "6" share a layout, differing from "4" only in the label "已完成".
                string = "已完成"
                button1.visibility = View.GONE
                button3.visibility = View.GONE
                button4.visibility = View.VISIBLE
                vLine2.visibility = View.VISIBLE
            }
            "6" -> {
                string = "已完成"
                button1.visibility = View.GONE
                button3.visibility = View.GONE
                button4.visibility = View.VISIBLE
                vLine2.visibility = View.VISIBLE
            }
            "7" -> {
                string = "待完成"
                button1.visibility = View.GONE
                button4.visibility = View.VISIBLE
                vLine2.visibility = View.VISIBLE
                button3.visibility = View.GONE
            }
            "8" -> {
                string = "待完成"
                button1.visibility = View.GONE
                button4.visibility = View.VISIBLE
                vLine2.visibility = View.VISIBLE
                button3.visibility = View.GONE
            }
            "9" -> {
                // Status "9" hides every button and the divider, while status "0" keeps button3 as
                // the delete action and shows the divider.
                string = "已取消"
                button1.visibility = View.GONE
                button3.visibility = View.GONE
                button3.text = "删除订单"
                button4.visibility = View.GONE
                vLine2.visibility = View.GONE
            }
        }

        val age = helper.getView<TextView>(R.id.age)
        // Only member_sex "1" gets the bg_1099 badge and the men icon. Any other value, null
        // included, gets bg_10r and the women icon. The age text itself is set later in the chain.
        if (item.member_sex == "1") {
            age.setBackgroundResource(R.drawable.bg_1099)
            DrawableUtils.setTextImage(mContext, R.mipmap.signin_ico_sex_men_n, age, 0)
        } else {
            age.setBackgroundResource(R.drawable.bg_10r)
            DrawableUtils.setTextImage(mContext, R.mipmap.signin_ico_sex_women_n, age, 0)
        }

        var s = ""
        // Turns need_sex into the suffix of the headcount line: "1" and "2" pick a gender, and
        // anything else means either gender.
        when (item.need_sex) {
            "1" -> {
                s = "男生"
            }
            "2" -> {
                s = "女生"
            }
            else -> {
                s = "不限男女"
            }
        }
        // With no second skill, only skill_name is shown. Otherwise both are joined, so skill_name
        // "A" and second_skill_name "B" show "A(B)".
        if (item.second_skill_name.isNullOrBlank()) {
            helper.setText(R.id.food, item.skill_name.toString())
        } else {
            helper.setText(R.id.food, item.skill_name + "(" + item.second_skill_name + ")")
        }
        XImage.headImage(headView, item.photo_path, 1)
        // For example, need_num 2 with need_sex "2" gives num the text "2位女生". Registering
        // button1, button3, button4 and ll makes their taps reach the adapter's child click
        // listener rather than the row click.
        helper.setText(R.id.order_sn, "订单号：" + item.order_sn)
                .setText(R.id.zhuangtai, string)
                .setText(R.id.name, item.nick_name)
                .setText(R.id.age, item.age)
                .setText(R.id.xy, "信用:" + item.credit_score)
                .setText(R.id.dq, item.shop_name)
                .setText(R.id.price, item.total_price)
                .setText(R.id.time, item.start_time_format)
                .setText(R.id.num, item.need_num.toString() + "位" + s)
                .addOnClickListener(R.id.button1)
                .addOnClickListener(R.id.button3)
                .addOnClickListener(R.id.button4)
                .addOnClickListener(R.id.ll)
    }
}
