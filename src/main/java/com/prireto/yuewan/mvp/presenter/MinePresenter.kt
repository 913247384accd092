/*
 * Posts the caller's parameters to the URL that StringUrlUtils.addString builds. When the call
 * succeeds, it passes the MyInfoBean payload to the attached view through setData. The request is
 * asynchronous, so getData returns at once and the view is updated later from the callback.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context
import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.MineContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MinePresenter(context: Context) : BasePresenter<MineContract.View>(context), MineContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<MyInfoBean>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<MyInfoBean>?) {
                        // Nothing reaches the view if the view, the response or its data is null.
                        if (mRootView != null && success != null) {
                            success.data?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }
}
