/*
 * Builds one-off confirmation and notice dialogs for the given Context. Each method inflates its
 * own layout, fills its text views, wraps the view in an AlertDialog with a transparent window
 * background, wires click handlers and shows it at once. Confirm buttons dismiss first and then
 * call DialogCallBack.onConfirm, while cancel or close controls only dismiss, so the caller hears
 * nothing when the user declines. Some methods also write flags through PreferenceUtils. No dialog
 * state is kept between calls, so every call creates a new dialog.
 */
package com.prireto.yuewan.util

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.prireto.yuewan.R
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * context is used both to inflate layouts and to build the AlertDialog, so it must be able to host
 * a dialog window, usually an Activity rather than the application context.
 */
class DialogGetData  (internal var context: Context){

    
    /**
     * Shows message in tv_title; tv_yes dismisses and then confirms, and tv_get only dismisses.
     */
    fun getDialogDate(callBack: DialogCallBack, message: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_customts, null)
        val textView = view.findViewById<TextView>(R.id.tv_yes)
        val textViewGet = view.findViewById<TextView>(R.id.tv_get)
        val titleTv = view.findViewById<TextView>(R.id.tv_title)
        titleTv.text = message
        val dialog =
                AlertDialog.Builder(context).create()
        // Clearing the window background lets the inflated layout's own background show instead of
        // the default dialog frame; the safe call is there because window is a nullable property.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view)
        // This onClick is Anko's coroutine variant, so the block runs as a coroutine on the UI
        // thread.
        textView.onClick {
            dialog.dismiss()
            callBack.onConfirm()
        }
        textViewGet.onClick {
            dialog?.dismiss()

        }
        dialog.show()
    }

    
    /**
     * Notice-only dialog with no callback: str is inserted as a percentage into the fixed
     * cancellation-penalty text, so str = "20" shows a penalty of 20% of the order amount.
     */
    fun getDialogDatePay(str:String) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_pay, null)
        val textViewGet = view.findViewById<TextView>(R.id.tv_get)
        val titleTv = view.findViewById<TextView>(R.id.tv_title)
        titleTv.text = "温馨提示：订单生成后，如因您个人的原因（包括涉及色情、暴力、政治等违法违规内容）而造成订单取消，您会因此被扣除订单金额的"+str+"%作为违约金补偿给服务达人，平台不收取任何费用。"
        val dialog =
                AlertDialog.Builder(context).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view)
        textViewGet.onClick {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Same confirm and cancel pattern as getDialogDate, but all visible text comes from the
     * item_sh2 layout.
     */
    fun getDialogDateSH2(callBack: DialogCallBack) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sh2, null)
        val textView = view.findViewById<TextView>(R.id.tv_yes)
        val textViewGet = view.findViewById<TextView>(R.id.tv_get)
        val dialog =
                AlertDialog.Builder(context).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view)
        textView.onClick {

            dialog.dismiss()
            callBack.onConfirm()
        }
        textViewGet.onClick {
            dialog?.dismiss()

        }

        dialog.show()
    }

    fun getDialogDateSH(callBack: DialogCallBack) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sh, null)
        val textView = view.findViewById<TextView>(R.id.tv_yes)
        val textViewGet = view.findViewById<TextView>(R.id.tv_get)
        val dialog =
                AlertDialog.Builder(context).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view)
        textView.onClick {
            dialog.dismiss()
            // The "tixing" value is written before onConfirm runs, so the callback can already
            // read 1; cancelling leaves it unchanged.
            PreferenceUtils.putInt("tixing",1)
            callBack.onConfirm()
        }
        textViewGet.onClick {
            dialog?.dismiss()

        }

        dialog.show()
    }

    
    /**
     * message fills tv_title and title fills tv_title2.
     */
    fun getDialogDate4(callBack: DialogCallBack, message: String,title:String) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_customts4, null)
        val textView = view.findViewById<TextView>(R.id.tv_yes)
        val textViewGet = view.findViewById<TextView>(R.id.tv_get)
        val titleTv = view.findViewById<TextView>(R.id.tv_title)
        val titleTv2 = view.findViewById<TextView>(R.id.tv_title2)
        titleTv.text = message
        titleTv2.text = title
        val dialog =
                AlertDialog.Builder(context).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view)
        textView.onClick {
            dialog.dismiss()
            callBack.onConfirm()
        }
        textViewGet.onClick {
            dialog?.dismiss()

        }
        dialog.show()
    }


    
    fun getDialogDate8(callBack: DialogCallBack, message: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_customts8, null)
        val textView = view.findViewById<TextView>(R.id.tv_yes)
        val textViewGet = view.findViewById<TextView>(R.id.tv_get)
        val titleTv = view.findViewById<TextView>(R.id.tv_title)
        // The amount is placed between fixed text without formatting or checks, so message =
        // "5.00" shows a deduction of 5.00 yuan from the account balance.
        titleTv.text = "即将从你的账户余额中扣除"+message+"元"
        val dialog =
                AlertDialog.Builder(context).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view)
        textView.onClick {
            dialog.dismiss()
            callBack.onConfirm()
        }
        textViewGet.onClick {
            dialog?.dismiss()

        }
        dialog.show()
    }


    
    /**
     * Reuses the item_customts8 layout from getDialogDate8 but shows message exactly as given
     * instead of wrapping it in the deduction text.
     */
    fun getDialogDate11(callBack: DialogCallBack, message: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_customts8, null)
        val textView = view.findViewById<TextView>(R.id.tv_yes)
        val textViewGet = view.findViewById<TextView>(R.id.tv_get)
        val titleTv = view.findViewById<TextView>(R.id.tv_title)
        titleTv.text = message
        val dialog =
                AlertDialog.Builder(context).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view)
        textView.onClick {
            dialog.dismiss()
            callBack.onConfirm()
        }
        textViewGet.onClick {
            dialog?.dismiss()

        }
        dialog.show()
    }

    
    fun getDialogDate3(callBack: DialogCallBack) {
        val view = LayoutInflater.from(context).inflate(R.layout.flower, null)
        val textView = view.findViewById<TextView>(R.id.tv_yes)
        val textViewGet = view.findViewById<TextView>(R.id.tx)
        val ima = view.findViewById<ImageView>(R.id.ima)
        val price = view.findViewById<TextView>(R.id.price)
        // The cost shown comes from the stored "rose_value" string, read once when the dialog is
        // built.
        price.setText("消耗"+PreferenceUtils.getString("rose_value")+"金豆")
        // state is local to this dialog and starts at 0, so the box begins unchecked; each tap on
        // tx flips it, stores the matching 1 or 0 under "flower" and swaps the checked or
        // unchecked icon.
        var state = 0
        textViewGet.onClick {
            if (state == 0) {
                state = 1
                PreferenceUtils.putInt("flower",1)
                DrawableUtils.setTextImage(context, R.mipmap.ico_checkbox_s, textViewGet, 0)
            } else {
                state = 0
                PreferenceUtils.putInt("flower",0)
                DrawableUtils.setTextImage(context, R.mipmap.ico_checkbox_n, textViewGet, 0)
            }
        }
        val dialog =
                AlertDialog.Builder(context).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view)
        // Confirm does not write "flower" itself, so the callback has to read the stored value.
        textView.onClick {
            dialog.dismiss()
            callBack.onConfirm()
        }
        // The ima image works as the close control and dismisses without calling back.
        ima.onClick {
            dialog.dismiss()

        }
        dialog.show()
    }

}
