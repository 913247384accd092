/*
 * Fetches one CreditBean with an OkGo POST and passes the response's data field to the view
 * through setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.CreditBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.CreditScoreContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class CreditScorePresenter(context: Context) : BasePresenter<CreditScoreContract.View>(context),
    CreditScoreContract.Presenter {
    /**
     * The mRootView check and the null-safe let both guard delivery, so a missing view, a null
     * response or null data ends the callback with no view call. The request is tagged with
     * mContext so it can be cancelled by that tag.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params).execute(object : JsonCallback<BaseResponse<CreditBean>>(mContext) {
            override fun onSuccess(success: BaseResponse<CreditBean>?) {
                if (mRootView != null) {
                    success?.data?.let {
                        mRootView?.setData(it)
                    }
                }
            }
        })


    }
}
