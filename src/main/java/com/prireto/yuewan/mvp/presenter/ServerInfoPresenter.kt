/*
 * Sends one POST for ServerInfoContract.View. The url goes through StringUrlUtils.addString, the
 * request is tagged with mContext, and the caller's params are attached. Because the body is Void,
 * only the info field matters: it is passed to setData when both it and mRootView are non-null,
 * and ignored otherwise.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ServerInfoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ServerInfoPresenter(context: Context) : BasePresenter<ServerInfoContract.View>(context),ServerInfoContract.Presenter{

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object  : JsonCallback<BaseResponse<Void>>(mContext){
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView!=null&& success!=null&&success.info!=null){
                        mRootView!!.setData(success.info!!)
                    }

                }
            })
    }
}
