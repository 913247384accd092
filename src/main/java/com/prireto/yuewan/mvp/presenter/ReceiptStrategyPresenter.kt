/*
 * Loads a list of StrategyBean entries with one asynchronous POST to the given URL and params,
 * tagged with mContext, and hands the list to the view's setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.StrategyBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ReceiptStrategyContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class ReceiptStrategyPresenter(context: Context) : BasePresenter<ReceiptStrategyContract.View>(context), ReceiptStrategyContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<StrategyBean>>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<StrategyBean>>>(mContext) {
                override fun onSuccess(t: BaseResponse<ArrayList<StrategyBean>>?) {
                    // Returns early if the view is detached or the body is null.
                    if (mRootView == null || t == null) return
                    // An empty list still passes this check and is delivered; only a null data
                    // field is skipped.
                    t.data?.apply {
                        mRootView?.setData(this)
                    }
                }
            })
    }
}
