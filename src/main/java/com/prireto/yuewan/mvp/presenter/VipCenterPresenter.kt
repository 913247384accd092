/*
 * Fetches data for the VIP center view with two independent POST requests. Each is built from the
 * URL returned by StringUrlUtils.addString, tagged with mContext and run asynchronously. The
 * parsed data field reaches the view through setData or setData2 only when the view is attached
 * and the field is non-null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.VipBean4
import com.prireto.yuewan.bean.VipCenterBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.VipCenterContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class VipCenterPresenter (context: Context) :
    BasePresenter<VipCenterContract.View>(context),
    VipCenterContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // Expects a list of VipCenterBean under data, and the list is handed to the view as
        // returned.
        OkGo.post<BaseResponse<ArrayList<VipCenterBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<VipCenterBean>>>(mContext) {
                override fun onSuccess(body: BaseResponse<ArrayList<VipCenterBean>>?) {
                    if (mRootView != null && body != null && body?.data != null) {
                        mRootView?.setData(body?.data!!)
                    }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<VipBean4>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<VipBean4>>(mContext) {
                override fun onSuccess(body: BaseResponse<VipBean4>?) {
                    // As in getData, a null view, body or data ends the callback without any view
                    // call.
                    if (mRootView != null && body != null && body?.data != null) {
                        mRootView?.setData2(body?.data!!)
                    }
                }
            })
    }

}
