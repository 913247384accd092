/*
 * Sends each dialog request to a newly built DialogGetData for the given context, calling one of
 * its getDialogDate methods with the supplied callback and text. The shared instance from
 * newInstance has no fields of its own. The context passed on each call is the only thing that
 * ties a dialog to a screen.
 */
package com.prireto.yuewan.util

import android.content.Context

class DialogUtils {

    companion object {
        private var utils: DialogUtils? = null

        /**
         * Creates the shared instance on the first call and returns that same object afterwards.
         */
        fun newInstance(): DialogUtils {
            if (utils  == null){
                utils = DialogUtils()
            }
            return utils!!
        }
    }


    fun Show(cotext : Context, message: String, callBack: DialogCallBack){
        val dialogClass = DialogGetData(cotext)
        dialogClass.getDialogDate(callBack,message)
    }

    /**
     * This is the only entry point that takes no callback; just the string is forwarded.
     */
    fun ShowPay(cotext : Context, str: String){
        val dialogClass = DialogGetData(cotext)
        dialogClass.getDialogDatePay(str)
    }


    fun Show2(cotext : Context, message: String, callBack: DialogCallBack){
        val dialogClass = DialogGetData(cotext)
        dialogClass.getDialogDate8(callBack,message)
    }

    fun Show3(cotext : Context, callBack: DialogCallBack){
        val dialogClass = DialogGetData(cotext)
        dialogClass.getDialogDate3(callBack)
    }

    fun Show4(cotext : Context, callBack: DialogCallBack){
        val dialogClass = DialogGetData(cotext)
        dialogClass.getDialogDateSH2(callBack)
    }


    /**
     * The argument order changes when forwarding: message goes before tv_title2 in the call to
     * getDialogDate4.
     */
    fun ShowTS(cotext : Context, tv_title2: String,message: String, callBack: DialogCallBack){
        val dialogClass = DialogGetData(cotext)
        dialogClass.getDialogDate4(callBack,message,tv_title2)
    }


    fun ShowSH(cotext : Context, callBack: DialogCallBack){
        val dialogClass = DialogGetData(cotext)
        dialogClass.getDialogDateSH(callBack)
    }


    fun ShowRed(cotext : Context, message: String, callBack: DialogCallBack){
        val dialogClass = DialogGetData(cotext)
        dialogClass.getDialogDate11(callBack,message)
    }
}
