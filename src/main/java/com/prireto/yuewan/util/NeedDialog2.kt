/*
 * Bottom popup that lets the user edit a NeedBean's head count, gender preference, drinking switch
 * and anonymity switch, then returns the edited bean through the callback. The init block fills
 * the working fields with placeholders, and onCreate wires the click handlers and calls setData to
 * load the bean's values into those fields and the widgets. Handlers change only the working
 * fields until the confirm button writes them back into the same bean and calls onConfirm. Flags
 * are strings ("0" off, "1" on), and sex uses "0", "1" and "2".
 */
package com.prireto.yuewan.util

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.NeedBean
import com.prireto.yuewan.ui.activity.BillCustomActivity
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.need_dialog.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class NeedDialog2(context: Context, needBean: NeedBean, callBack: DialogMoreCallBack<NeedBean>) : BottomPopupView(context) {
    private var callBack2: DialogMoreCallBack<NeedBean>?
    var bean: NeedBean
    private var sex2: String
    private var is_show: String
    var need_drink: String
    var need_num: String
    private var desc22: String

    override fun getImplLayoutId(): Int {
        return R.layout.need_dialog
    }

    override fun onCreate() {
        super.onCreate()
        cancle.onClick {
            callBack2?.onCancle()
        }
        // The host context must be a BillCustomActivity or this cast throws; its vip_rank gates
        // the anonymity switch below.
        val act = context as BillCustomActivity
        setData()
        add.onClick {
            // need_num must hold an integer string, which setData copies from the bean; for
            // example "2" becomes "3" and the label shows it.
            need_num = (Integer.parseInt(need_num) + 1).toString()
            num.text = need_num
        }
        minus.onClick {
            // The string comparison stops the count at 1, so it never reaches 0 through this
            // button.
            if (need_num == "1") {
                Toast.makeText(context, "最少人数为1", Toast.LENGTH_SHORT).show()
            } else {
                need_num = (Integer.parseInt(need_num) - 1).toString()
                num.text = need_num
            }
        }
        hj.onClick {
            if (need_drink == "0") {
                need_drink = "1"
                hj.setImageResource(R.mipmap.btn_switch_on)
            } else {
                hj.setImageResource(R.mipmap.btn_switch_off)
                need_drink = "0"
            }
        }
        fd.onClick {
            // With vip_rank "0" the handler returns early, so is_show keeps the value loaded from
            // the bean.
            if (act.vip_rank == "0") {
                Toast.makeText(context, "普通用户不能发表匿名需求", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (is_show == "0") {
                is_show = "1"
                fd.setImageResource(R.mipmap.btn_switch_on)
            } else {
                fd.setImageResource(R.mipmap.btn_switch_off)
                is_show = "0"
            }
        }
        man.onClick {
            setTextColor(man, 1)
            setTextColor(woman, 0)
            setTextColor(unlimited, 0)
            sex2 = "1"
        }
        woman.onClick {
            setTextColor(man, 0)
            setTextColor(woman, 1)
            setTextColor(unlimited, 0)
            sex2 = "2"
        }
        unlimited.onClick {
            setTextColor(man, 0)
            setTextColor(woman, 0)
            setTextColor(unlimited, 1)
            sex2 = "0"
        }
        comif.onClick {
            // Rereads the count from the label, which the add and minus handlers keep equal to
            // need_num.
            need_num = num.text.toString()
            val sexs: String = when (sex2) {
                "0" -> "不限"
                "1" -> "男生"
                "2" -> "女生"
                else -> "男"
            }
            val isdrink: String = if (need_drink == "0") {
                ""
            } else {
                ",需要礼仪性饮酒"
            }
            // For example need_num "3", sex2 "2" and need_drink "1" give "3位女生,需要礼仪性饮酒"; with
            // need_drink "0" the suffix is empty.
            desc22 = "$need_num" + "位" + sexs + isdrink
            // These writes change the bean instance passed to the constructor, so the caller's
            // object is already updated when onConfirm runs.
            bean.sex = sex2
            bean.`is_show` = is_show
            bean.need_drink = need_drink
            bean.desc = desc22
            bean.need_num = need_num
            callBack2?.onConfirm(bean)
        }
    }

    /**
     * Only i == 1 applies the highlighted colour and background; every other value applies the
     * plain style.
     */
    private fun setTextColor(man: TextView, i: Int) {
        if (i == 1) {
            man.textColor = Color.parseColor("#ff6a88")
            man.backgroundResource = R.drawable.bg_e4
        } else {
            man.textColor = Color.parseColor("#333333")
            man.backgroundResource = R.drawable.bg_4f3
        }
    }

    fun setData() {
        // The synthetic view lookup is null before the layout is inflated, so a call made earlier
        // changes nothing.
        if (man != null) {
            sex2 = bean.sex
            is_show = bean.`is_show`
            need_drink = bean.need_drink
            need_num = bean.need_num
            desc22 = bean.desc
            num.text = need_num
            if (need_drink == "0") {
                hj.setImageResource(R.mipmap.btn_switch_off)
            } else {
                hj.setImageResource(R.mipmap.btn_switch_on)
            }
            if (`is_show` == "0") {
                fd.setImageResource(R.mipmap.btn_switch_off)
            } else {
                fd.setImageResource(R.mipmap.btn_switch_on)
            }
            // A sex value outside "0" to "2" leaves all three labels with their layout styling.
            when (bean.sex) {
                "0" -> {
                    setTextColor(man, 0)
                    setTextColor(woman, 0)
                    setTextColor(unlimited, 1)
                }
                "1" -> {
                    setTextColor(man, 1)
                    setTextColor(woman, 0)
                    setTextColor(unlimited, 0)
                }
                "2" -> {
                    setTextColor(man, 0)
                    setTextColor(woman, 1)
                    setTextColor(unlimited, 0)
                }
            }
        }
    }

    /**
     * Placeholder values that setData overwrites from the bean once the popup's views exist.
     */
    init {
        callBack2 = callBack
        bean = needBean
        sex2 = "0"
        `is_show` = ""
        need_drink = ""
        need_num = ""
        desc22 = ""
    }
}
