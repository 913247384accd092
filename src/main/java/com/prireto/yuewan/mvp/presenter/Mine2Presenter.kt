/*
 * Fetches a MyInfoBean with one POST and passes the parsed data field to the view's setData. The
 * call returns at once, and the view is reached later from the callback, only while it is still
 * attached and only when the data is non-null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.Mine2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class Mine2Presenter(context:Context):BasePresenter<Mine2Contract.View>(context),Mine2Contract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // The same context is passed to JsonCallback and used as the request tag.
        OkGo.post<BaseResponse<MyInfoBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext,false,null) {
                override fun onSuccess(success: BaseResponse<MyInfoBean>?) {
                    if (mRootView!=null){
                        success?.let { it ->
                            it.data?.let { mRootView?.setData(it) }
                        }
                    }
                }
            })
    }
}
