/*
 * Fetches a list of AccountDetailBean entries with one POST request and hands that list to the
 * view through setData. The request is tagged with mContext, its URL is built with
 * StringUrlUtils.addString, and the reply is parsed into a BaseResponse wrapping an ArrayList.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.AccountDetailBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ItemizedContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class ItemizedPresenter(context: Context) : BasePresenter<ItemizedContract.View>(context), ItemizedContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<AccountDetailBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<AccountDetailBean>>>(mContext) {
                override fun onSuccess(response: BaseResponse<ArrayList<AccountDetailBean>>?) {
                    // The list is forwarded only when the view is still attached and both the
                    // response and its data are non-null. onError is not overridden, so a failed
                    // request produces no view call here.
                    if (mRootView != null) {
                        response?.run {
                            data?.run {
                                mRootView?.setData(this)
                            }
                        }
                    }
                }

            })
    }
}
