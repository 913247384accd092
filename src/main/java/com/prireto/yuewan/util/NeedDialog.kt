/*
 * A bottom popup for editing a NeedBean's headcount, sex preference, anonymity switch and drinking
 * switch, which hands the edited bean back through a callback. onCreate wires the click handlers,
 * shows or hides the drinking option from the hosting BillActivity's need_dk, and calls setData to
 * copy the bean into working fields and views. The handlers change only those working fields and
 * views. Confirm builds a description, writes every working field into bean, then calls onConfirm,
 * so the bean is not touched before then. The context must be a BillActivity for the cast in
 * onCreate to succeed.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.NeedBean
import com.prireto.yuewan.ui.activity.BillActivity
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.need_dialog.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class NeedDialog(context: Context, needBean: NeedBean, // 将数据对象外传进来
                 callBack: DialogMoreCallBack<NeedBean>) : BottomPopupView(context) {
    private var callBack2 = callBack
    var bean: NeedBean = needBean

    /**
     * Sex code: "0" any, "1" male, "2" female, matching the three sex buttons.
     */
    private var sex2 = "0"
    /**
     * The switch fields hold "0" for off and anything else for on; they stay empty until setData
     * runs.
     */
    private var is_show = ""
    var need_drink = ""
    var need_num = ""
    private var desc22 = "" // 描述

    override fun getImplLayoutId(): Int {
        return R.layout.need_dialog
    }

    override fun onCreate() {
        super.onCreate()

        cancle.onClick {
            callBack2?.onCancle() // 点击取消键
        }

        val activity = context as BillActivity
        if(activity.need_dk == "0") { // 不显示礼仪饮酒选项
            wine.visibility = View.GONE
            hj.visibility = View.GONE
        }else{
            wine.visibility = View.VISIBLE
            hj.visibility = View.VISIBLE
        }

        // The layout has been inflated by now, so setData's view check passes and the working
        // fields get filled before any handler reads them.
        setData()

        add.onClick {// 增加人数
            // toInt works here because need_num was filled from bean by setData.
            need_num = (need_num.toInt() + 1).toString()
            num.text = need_num
        }
        minus.onClick {// 减少人数
            // This keeps a floor of 1: from "2" a press gives "1", and later presses only show the
            // toast.
            if (need_num == "1") Toast.makeText(context,"最少人数为1",Toast.LENGTH_SHORT).show()
            else{
                need_num = (need_num.toInt() - 1).toString()
                num.text = need_num
            }

        }
        hj.onClick {
            // Any value other than "0" counts as on, so a press always goes from on to "0".
            if(need_drink == "0"){
                need_drink = "1"
                hj.setImageResource(R.mipmap.btn_switch_on)
            }else{
                hj.setImageResource(R.mipmap.btn_switch_off)
                need_drink = "0"
            }
        }
        fd.onClick {
            // When vip_rank is "0", the anonymity switch cannot be changed.
            if((activity.vip_rank == "0")){
                Toast.makeText(context,"普通用户不能发表匿名需求",Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if(is_show == "0"){
                is_show = "1"
                fd.setImageResource(R.mipmap.btn_switch_on)
            }else{
                fd.setImageResource(R.mipmap.btn_switch_off)
                is_show = "0"
            }
        }
        man.onClick {
            setTextColor(man,1)
            setTextColor(woman,0)
            setTextColor(unlimited,0)

            sex2 = "1"
        }
        woman.onClick {
            setTextColor(man,0)
            setTextColor(woman,1)
            setTextColor(unlimited,0)

            sex2 = "2"
        }
        unlimited.onClick {
            setTextColor(man,0)
            setTextColor(woman,0)
            setTextColor(unlimited,1)

            sex2 = "0"
        }
        comif.onClick {
            // This matches need_num, since every change updates the field and the text together.
            need_num = num.text.toString()

            var sexs = ""
            // The else branch covers a sex value copied from bean by setData that is not 0, 1 or
            // 2.
            when(sex2){
                "0" -> sexs = "不限性别"
                "1" -> sexs = "男生"
                "2" -> sexs = "女生"
                else -> sexs = "男"
            }

            var desc = ""
            if (need_drink != "0"){
                desc = ",需要礼仪性饮酒"
            }

            // Example: 3 people, sex2 "2", need_drink "1" and need_dk "1" give "3位女生,需要礼仪性饮酒".
            // When need_dk is "0", the drink suffix is dropped even if the switch is on.
            if(activity.need_dk  == "0"){
                desc22 = "${need_num}位${sexs}"
            }else{
                desc22 = "${need_num}位${sexs}${desc}"
            }

            // bean is the caller's object, so these writes reach the caller before onConfirm runs.
            bean.sex = sex2
            bean.is_show = is_show
            bean.need_drink = need_drink
            bean.desc = desc22
            bean.need_num = need_num

            callBack2?.onConfirm(bean)
        }

    }

    /**
     * An i of 1 gives the selected style, and any other value gives the unselected one.
     */
    private fun setTextColor(man: TextView, i: Int) {
        if (i==1){
            man.textColor = Color.parseColor("#ff6a88")
            man.backgroundResource = R.drawable.bg_e4
        }else{
            man.textColor = Color.parseColor("#333333")
            man.backgroundResource = R.drawable.bg_4f3
        }
    }

    /**
     * setData is public, so a caller can change bean and re-sync the dialog. A sex outside 0, 1
     * and 2 leaves the button styles as they were.
     */
    fun setData(){
        if(man != null){ // 布局尚未加载时跳过
            sex2 = bean.sex
            is_show = bean.is_show
            need_drink = bean.need_drink
            need_num = bean.need_num
            desc22 = bean.desc

            num.text = need_num

            if(bean.need_drink  == "0"){
                hj.setImageResource(R.mipmap.btn_switch_off)
            }else{
                hj.setImageResource(R.mipmap.btn_switch_on)
            }

            if(bean.is_show  == "0"){
                fd.setImageResource(R.mipmap.btn_switch_off)
            }else{
                fd.setImageResource(R.mipmap.btn_switch_on)
            }

            when(bean.sex){
                "0" -> {
                    setTextColor(man,0)
                    setTextColor(woman,0)
                    setTextColor(unlimited,1)
                }
                "1" -> {
                    setTextColor(man,1)
                    setTextColor(woman,0)
                    setTextColor(unlimited,0)
                }
                "2" -> {
                    setTextColor(man,0)
                    setTextColor(woman,1)
                    setTextColor(unlimited,0)
                }
            }
        }
    }
}
