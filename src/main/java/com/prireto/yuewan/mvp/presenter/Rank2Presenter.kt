/*
 * Posts one request to the caller's URL and params, tagged with mContext, and hands the BankBean
 * from the response's data to the view's setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.BankBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.Rank2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class Rank2Presenter(context: Context) : BasePresenter<Rank2Contract.View>(context), Rank2Contract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<BankBean>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
            .execute(object : JsonCallback<BaseResponse<BankBean>>(mContext) {

                override fun onSuccess(t: BaseResponse<BankBean>?) {
                    // A detached view or a null body ends the callback. A null data field is
                    // skipped by the safe call below, so setData never receives null.
                    if (mRootView == null || t == null) return
                    t.data?.apply {
                        mRootView?.setData(this)
                    }
                }
            })
    }
}
