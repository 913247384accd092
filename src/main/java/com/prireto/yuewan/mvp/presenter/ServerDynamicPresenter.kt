/*
 * Sends one POST for ServerDynamicContract.View, with the url passed through
 * StringUrlUtils.addString, tagged with mContext and carrying the caller's params. The reply body
 * is Void, so only its info field is delivered to setData. The view must still be attached and
 * info non-null, or the reply is dropped.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ServerDynamicContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 *describe: 动态界面解析
 */
class ServerDynamicPresenter(context: Context) : BasePresenter<ServerDynamicContract.View>(context),ServerDynamicContract.Presenter{

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object  : JsonCallback<BaseResponse<Void>>(mContext){
                // There is no onError override, so failures are left entirely to JsonCallback and
                // the view is not told.
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView!=null&& success!=null&&success.info!=null){
                        mRootView!!.setData(success.info!!)
                    }

                }
            })
    }
}
