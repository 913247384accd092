/*
 * Issues two asynchronous POSTs for the BillCustomContract view: getData parses a SucceedBean and
 * getData2 a TimeCheckBean, each taken from the reply's data field and passed to setData or
 * setData2 respectively. Only getData overrides onError, so only its failures reach the view
 * through setError. The methods share no state beyond the context and view reference and may run
 * in either order.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.SucceedBean
import com.prireto.yuewan.bean.TimeCheckBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.BillCustomContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class BillCustomPresenter(context: Context) : BasePresenter<BillCustomContract.View>(context),
        BillCustomContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        // The request carries mContext as its OkGo tag, so cancelling by that tag drops it
        // together with any getData2 request from the same context.
        OkGo.post<BaseResponse<SucceedBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<SucceedBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<SucceedBean>?) {
                        if (mRootView != null && success != null) {
                            val listItemData = success.data
                            if (listItemData != null) {
                                mRootView?.setData(listItemData)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<SucceedBean>>?) {
                        // super.onError keeps JsonCallback's handling in place; setError then lets
                        // the view react to the failure.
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
                        // A null view, reply or data ends this callback quietly, and a failed
                        // request sends nothing to the view.
                        if (mRootView != null && success != null) {
                            val listItemData = success.data
                            if (listItemData != null) {
                                mRootView?.setData2(listItemData)
                            }
                        }
                    }
                })
    }
}
