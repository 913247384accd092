/*
 * Posts the caller's params to the given URL, tagged with mContext, and passes the reply's info
 * field to the view's setData. The response is typed with Void, so info is the only field read.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.UnionEnterContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 * 描述：我要入驻
 */
class UnionEnterPresenter(context: Context) : BasePresenter<UnionEnterContract.View>(context), UnionEnterContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {

                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // Returns early when the view is detached or no response was parsed. Only
                        // onSuccess is overridden, so no other outcome reaches the view from this
                        // class.
                        if (null == mRootView || null == success) return

                        if (null != success.info) {
                            mRootView?.setData(success.info!!)
                        }
                    }
                })

    }
}
