/*
 * Lazily created shared instance whose two methods each build a new TimeGetData for the given
 * context and pass the callback to it, either for getTimeDate or for Choose over options1Items
 * with tv_fx.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.widget.TextView

class TimeCheckUtils {
    companion object {
        private var utils: TimeCheckUtils? = null
        fun newInstance(): TimeCheckUtils {
            if (utils == null) {
                utils = TimeCheckUtils()
            }
            return utils!!
        }
    }
    fun getTime(cotext: Context,callBack: TimeCallBack){
        val getData = TimeGetData(cotext)
        getData.getTimeDate(callBack)
    }
    fun getChoose(
        cotext: Context,
        options1Items: java.util.ArrayList<String>,
        tv_fx: TextView?,
        callBack: TimeCallBack) {
        val getData = TimeGetData(cotext)
        getData.Choose(options1Items, tv_fx, callBack)
    }

}
