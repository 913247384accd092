/*
 * Sends one POST for SettingContract.View, with the url passed through StringUrlUtils.addString,
 * tagged with mContext and carrying the caller's params. A reply with non-null info goes to
 * setData. It is the only presenter here that also reports failures: any error reaches the view
 * through setError, so the view hears back on both success and failure.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SettingContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

/**
 *describe: 设置数据处理界面
 */
class SettingPresenter(context: Context) : BasePresenter<SettingContract.View>(context),SettingContract.Presenter{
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

                // super.onError runs first so JsonCallback's own error handling still happens.
                // setError then needs only a non-null view, not any response field, so it fires
                // even when the response itself is null.
                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    if (mRootView!=null){
                        mRootView!!.setError()
                    }
                }


            })
    }
}
