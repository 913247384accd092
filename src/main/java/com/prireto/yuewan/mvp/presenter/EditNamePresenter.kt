/*
 * Submits one POST through OkGo and reports the info field of the Void response back to the
 * attached view.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.EditNameContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class EditNamePresenter(context: Context) : BasePresenter<EditNameContract.View>(context), EditNameContract.Presenter {
    /**
     * setData is not called when mRootView is null or the reply or its info is null, so such a
     * reply leaves the view with no notification from here.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params).execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                if (mRootView != null) {
                    success?.info?.let {
                        mRootView?.setData(it)
                    }
                }
            }
        })


    }
}
