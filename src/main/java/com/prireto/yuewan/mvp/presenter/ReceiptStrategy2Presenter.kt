/*
 * Posts one request, tagged with mContext, that returns a list of StrategyBean entries, and passes
 * that list unchanged to the view's setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.StrategyBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ReceiptStrategy2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class ReceiptStrategy2Presenter(context: Context) : BasePresenter<ReceiptStrategy2Contract.View>(context), ReceiptStrategy2Contract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<StrategyBean>>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<StrategyBean>>>(mContext) {
                override fun onSuccess(t: BaseResponse<ArrayList<StrategyBean>>?) {
                    // A missing view or a null body discards the response.
                    if (mRootView == null || t == null) return
                    // Only a null list is dropped. An empty list is non-null and still reaches
                    // setData, so the view must handle zero entries.
                    t.data?.apply {
                        mRootView?.setData(this)
                    }
                }
            })
    }
}
