/*
 * Renders each MyOrderBean as an order_item card. The order_status code chooses which of the left,
 * center and right buttons and the divider are shown, what text the left and center buttons carry,
 * and the status label. convert then styles the age badge by member sex, builds the skill and
 * headcount text and fills the remaining fields in one setText chain. Clicks on the three buttons
 * and on the ll container are registered as child clicks, so the listener set on this adapter
 * decides what each one does.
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

import org.jetbrains.anko.backgroundResource

class OrderAdapter(data: ArrayList<MyOrderBean>) : BaseQuickAdapter<MyOrderBean, BaseViewHolder>(R.layout.order_item, data) {
    override fun convert(helper: BaseViewHolder, item: MyOrderBean) {
        helper.run {
            val photo = getView<ImageView>(R.id.photo)
            val button = getView<TextView>(R.id.buttonLeft)
            val button1 = getView<TextView>(R.id.buttonCenter)
            val button2 = getView<TextView>(R.id.buttonRight)
            val vline = getView<View>(R.id.v_line2)


            // Stays empty when order_status matches none of "0" to "9", and in that case the when
            // below touches no button visibility or text.
            var status = ""

            // Codes are compared as exact strings, so "01" matches no branch. No branch sets the
            // right button's text, so it keeps whatever the layout gives it.
            when (item.order_status) {
                "0" -> {
                    // Status 0 is shown as cancelled, with only the center button (delete order)
                    // and the divider visible.
                    button.visibility = View.GONE
                    button2.visibility = View.GONE
                    button1.visibility = View.VISIBLE
                    button1.text = "删除订单"
                    vline.visibility = View.VISIBLE
                    status = "已取消"
                }
                "1" -> {
                    // Status 1 is awaiting payment: pay on the left, cancel in the center, and the
                    // right button hidden.
                    button.visibility = View.VISIBLE
                    button2.visibility = View.GONE
                    button1.visibility = View.VISIBLE
                    button1.text = "取消订单"
                    button.text = "支付"
                    vline.visibility = View.VISIBLE
                    status = "待支付"
                }
                "2" -> {
                    // Status 2 is awaiting confirmation: cancel in the center plus the right
                    // button, with the left hidden.
                    button.visibility = View.GONE
                    button2.visibility = View.VISIBLE
                    button1.visibility = View.VISIBLE
                    button1.text = "取消订单"
                    vline.visibility = View.VISIBLE
                    status = "待确认"
                }
                "3" -> {
                    // Status 3 is awaiting completion: the center button offers an order change,
                    // the right is shown and the left is hidden.
                    button.visibility = View.GONE
                    button2.visibility = View.VISIBLE
                    button1.visibility = View.VISIBLE
                    button1.text = "变更订单"
                    vline.visibility = View.VISIBLE
                    status = "待完成"
                }
                "4" -> {
                    // Status 4 shows all three buttons, with renew in the center and complete
                    // order on the left. It uses the same awaiting-completion label as 3, 7 and 8.
                    button.visibility = View.VISIBLE
                    button2.visibility = View.VISIBLE
                    button1.visibility = View.VISIBLE
                    button1.text = "续单"
                    button.text = "完成订单"
                    vline.visibility = View.VISIBLE
                    status = "待完成"
                }
                "5" -> {
                    // Status 5 is completed. It shows all buttons, with order-again in the center
                    // and rate-order on the left.
                    button.visibility = View.VISIBLE
                    button2.visibility = View.VISIBLE
                    button1.visibility = View.VISIBLE
                    button1.text = "再来一单"
                    button.text = "评价订单"
                    vline.visibility = View.VISIBLE
                    status = "已完成"
                }
                "6" -> {
                    // Status 6 is also completed, with order-again in the center, but unlike 5 it
                    // has no left button.
                    button2.visibility = View.VISIBLE
                    button.visibility = View.GONE
                    button1.visibility = View.VISIBLE
                    button1.text = "再来一单"
                    vline.visibility = View.VISIBLE
                    status = "已完成"
                }
                "7" -> {
                    // Status 7 labels the center button pay while the status still reads awaiting
                    // completion; the left button is hidden.
                    button2.visibility = View.VISIBLE
                    button.visibility = View.GONE
                    button1.visibility = View.VISIBLE
                    button1.text = "支付"
                    vline.visibility = View.VISIBLE
                    status = "待完成"
                }
                "8" -> {
                    // Status 8 is the only code that hides the center button, leaving complete
                    // order on the left and the right button.
                    button2.visibility = View.VISIBLE
                    button.visibility = View.VISIBLE
                    button1.visibility = View.GONE
                    button.text = "完成订单"
                    vline.visibility = View.VISIBLE
                    status = "待完成"
                }
                "9" -> {
                    // Status 9 hides every button and the divider, so the card shows only the
                    // cancelled label.
                    button.visibility = View.GONE
                    button1.visibility = View.GONE
                    button2.visibility = View.GONE
                    vline.visibility = View.GONE
                    button1.text = "删除订单"
                    status = "已取消"
                }
            }

            var age = getView<TextView>(R.id.age)
            // Only the exact string "1" gets the men's background and icon. Any other value, null
            // included, gets the women's style.
            if (item.member_sex == "1") {
                age.backgroundResource = R.drawable.bg_1099
                DrawableUtils.setTextImage(mContext, R.mipmap.signin_ico_sex_men_n, age, 0)
            } else {
                age.backgroundResource = R.drawable.bg_10r
                DrawableUtils.setTextImage(mContext, R.mipmap.signin_ico_sex_women_n, age, 0)
            }

            // With need_num "3" and need_sex "2", the people field reads 3位女生. Any need_sex other
            // than "1" or "2" gives the no-preference wording.
            val sex = when (item.need_sex) {
                "2" -> "女生"
                "1" -> "男生"
                else -> "不限男女"
            }
            // A null, empty or whitespace-only second skill shows the skill alone. Otherwise the
            // second skill goes in parentheses, so skill A with second skill B reads A(B).
            if (item.second_skill_name.isNullOrBlank()){
                setText(R.id.food, item.skill_name.toString())
            }else{
                setText(R.id.food, item.skill_name + "(" + item.second_skill_name + ")")
            }
            XImage.headImage(photo, item.photo_path, 1)
            // The order number gets an 订单号： prefix. The distance view shows shop_name, and money
            // shows total_price as given, with no currency formatting.
            setText(R.id.order_sn, "订单号：" + item.order_sn)
                    .setText(R.id.status, status)
                    .setText(R.id.name, item.nick_name)
                    .setText(R.id.age, item.age)
                    .setText(R.id.money, item.total_price)
                    .setText(R.id.distance, item.shop_name)
                    .setText(R.id.time, item.start_time_format)
                    .setText(R.id.people, "${item.need_num}位$sex")
                    .addOnClickListener(R.id.buttonLeft) //设置按钮的点击事件
                    .addOnClickListener(R.id.buttonCenter) //设置按钮的点击事件
                    .addOnClickListener(R.id.buttonRight) //设置按钮的点击事件
                    .addOnClickListener(R.id.ll)
        }
    }

}
