/*
 * Sends one asynchronous POST carrying the caller's form parameters and delivers the UpdateBean
 * from the reply's data field to the attached AboutOurContract view through setData. Errors are
 * left to JsonCallback's own handling, with nothing added here.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.UpdateBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.AboutOurContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class AboutOurPresenter(context: Context) : BasePresenter<AboutOurContract.View>(context),
        AboutOurContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<UpdateBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<UpdateBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<UpdateBean>?) {
                        // A reply that arrives with no view attached, with a null body or with a
                        // null data field is dropped silently, so the view gets no call at all in
                        // those cases.
                        if (mRootView != null && success != null) {
                            val listItemData = success.data
                            if (listItemData != null) {
                                mRootView?.setData(listItemData)
                            }
                        }
                    }
                })
    }
}
