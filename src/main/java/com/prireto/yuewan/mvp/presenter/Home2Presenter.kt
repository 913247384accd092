/*
 * Serves one view with three independent requests. Each posts the caller's params to the
 * StringUrlUtils.addString address and is tagged with mContext. getData3 loads a TSBean, getData
 * loads a list of SeizeBean, and getData2 expects no data payload, so only its info is forwarded.
 * Each result goes to its own view method: setData3, setData or setData2. The calls share no state
 * and may run in any order.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.SeizeBean
import com.prireto.yuewan.bean.TSBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.http.JsonCallback4
import com.prireto.yuewan.mvp.contract.Home2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class Home2Presenter(context: Context) : BasePresenter<Home2Contract.View>(context), Home2Contract.Presenter {

    /**
     * Uses JsonCallback4 rather than JsonCallback as its parsing callback, unlike the other two
     * requests here.
     */
    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<TSBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback4<BaseResponse<TSBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<TSBean>?) {
                        if (mRootView == null || success == null) return
                        success.data?.let { mRootView?.setData3(it) }
                    }
                })
    }

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<SeizeBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<SeizeBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<SeizeBean>>?) {
                        if (mRootView == null || success == null) return
                        // An empty list is still non-null data and is passed on; only a null list
                        // is dropped.
                        success.data?.let { mRootView?.setData(it) }
                    }
                })
    }

    /**
     * The Void payload means only the reply's info text is used.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView == null || success == null) return
                        success.info?.let { mRootView?.setData2(it) }
                    }
                })
    }
}
