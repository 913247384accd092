/*
 * Posts the caller's params to the address from StringUrlUtils.addString, reads the reply as
 * BaseResponse<ServerBean> and gives its data to the view's setData. The mContext tag lets OkGo
 * cancel the call by that tag.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.ServerBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.GrowUpContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class GrowUpPresenter(context: Context) : BasePresenter<GrowUpContract.View>(context), GrowUpContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ServerBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ServerBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ServerBean>?) {
                        if (mRootView == null || success == null) return
                        // A reply with null data, a null reply, or no attached view gives the view
                        // no callback.
                        success.data?.let { mRootView?.setData(it) }
                    }
                })
    }

}
