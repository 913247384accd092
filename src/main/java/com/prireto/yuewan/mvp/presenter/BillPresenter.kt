/*
 * Makes two independent asynchronous POSTs for the BillContract view. getData reads a SucceedBean
 * from the reply's data field and gives it to setData, calling setError if the request fails;
 * getData2 reads a TimeCheckBean and gives it to setData2, with failures left entirely to
 * JsonCallback. The two calls can be issued in any order and may be outstanding together.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.SucceedBean
import com.prireto.yuewan.bean.TimeCheckBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.BillContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class BillPresenter(context: Context) : BasePresenter<BillContract.View>(context),
        BillContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<SucceedBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<SucceedBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<SucceedBean>?) {
                        // If mRootView is null when the reply arrives, the result is discarded
                        // rather than held for later.
                        if (mRootView != null && success != null) {
                            val listItemData = success.data
                            if (listItemData != null) {
                                mRootView?.setData(listItemData)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<SucceedBean>>?) {
                        // Because super.onError runs before setError, the base callback's handling
                        // happens first, then the view is notified if one is attached.
                        super.onError(response)
                        if (mRootView != null) {
                            mRootView?.setError()
                        }
                    }
                })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<TimeCheckBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<TimeCheckBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<TimeCheckBean>?) {
                        if (mRootView != null && success != null) {
                            // Only a non-null data field triggers setData2; an empty reply body or
                            // a missing view leaves the view uncalled.
                            val listItemData = success.data
                            if (listItemData != null) {
                                mRootView?.setData2(listItemData)
                            }
                        }
                    }
                })
    }
}
