/*
 * Sends two independent POST requests for its view through OkGo, each asynchronous and tagged with
 * the presenter's context. getData hands the parsed SettingBean to the view. getData2 expects an
 * empty body and hands back only the response's info field. Neither method keeps state, so they
 * can be called in any order, and a reply reaches the view only if the view is still attached.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.SettingBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OrderSettingContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OrderSettingPresenter(context: Context) : BasePresenter<OrderSettingContract.View>(context),
    OrderSettingContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        // The request is tagged with mContext so OkGo requests can later be matched or cancelled
        // by that tag, and the url is passed through StringUrlUtils.addString before posting.
        OkGo.post<BaseResponse<SettingBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<SettingBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<SettingBean>?) {
                    // A detached view or a null response ends the callback silently, and a null
                    // data field also leaves the view without a call.
                    if (mRootView == null || success == null) {
                        return
                    }
                    success.data?.let { mRootView?.setData(it) }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null) {
                        return
                    }
                    // Because the body type is Void, info is the only payload forwarded. It goes
                    // through the same setData name that getData uses, and the overload is picked
                    // by argument type.
                    success.info?.let { mRootView?.setData(it) }
                }
            })
    }

}
