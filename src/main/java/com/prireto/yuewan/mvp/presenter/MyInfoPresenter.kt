/*
 * Fetches a MyInfoBean with one POST request and delivers it to the MyInfoContract view. The
 * result arrives later through setData, never as a return value.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context
import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.MyInfoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyInfoPresenter(context: Context) : BasePresenter<MyInfoContract.View>(context), MyInfoContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // The request carries mContext as its OkGo tag, so requests sent for that context can be
        // cancelled by that tag.
        OkGo.post<BaseResponse<MyInfoBean>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<MyInfoBean>?) {
                        if (mRootView != null && success != null) {
                            success.data?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }
}
