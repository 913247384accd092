/*
 * Posts a search with the caller's params and gives the decoded UserSeachBean to the view in a
 * single setData call.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.UserSeachBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SearchContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class SearchPresenter constructor(context: Context)
    : BasePresenter<SearchContract.View>(context), SearchContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<UserSeachBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<UserSeachBean>>(mContext) {
                override fun onSuccess(response: BaseResponse<UserSeachBean>?) {
                    if (mRootView != null) {
                        if (response != null) {
                            // The data field goes to setData only when it is non-null. A null
                            // view, response or data drops the result, and this class never
                            // reports failures to the view.
                            val data = response.data
                            if (data != null) {
                                mRootView?.setData(data)
                            }
                        }
                    }
                }

            })
    }
}
