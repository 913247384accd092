/*
 * Posts the caller's form parameters once, asynchronously, and hands the MyInfoBean from the
 * reply's data field to the AccountContract view via setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.AccountContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class AccountPresenter(context: Context) : BasePresenter<AccountContract.View>(context),
        AccountContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        // The type argument here and on the callback must agree, since onSuccess receives a
        // BaseResponse<MyInfoBean> and passes its data straight to setData.
        OkGo.post<BaseResponse<MyInfoBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<MyInfoBean>?) {
                        // The view and the body are both checked before data is read; any null
                        // ends the callback without a view call.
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
