/*
 * Fetches heat data by posting params to the StringUrlUtils.addString address, parsing the reply
 * as BaseResponse<HotBean> and sending a non-null data object to the view's setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.HotBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.HeatContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class HeatPresenter(context: Context) : BasePresenter<HeatContract.View>(context), HeatContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<HotBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<HotBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<HotBean>?) {
                        // mRootView is checked because the callback runs after the request
                        // returns, when the view may already be detached. No error path reaches
                        // the view in this presenter.
                        if (mRootView == null || success == null) return
                        success.data?.let { mRootView?.setData(it) }
                    }
                })
    }

}
