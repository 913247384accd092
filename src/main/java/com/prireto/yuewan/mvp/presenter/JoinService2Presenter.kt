/*
 * Posts one request for the second join-service step and passes the reply's info value to the
 * view's setData. Because the response is BaseResponse<Void>, data is never read. The request
 * carries the mContext tag, and its URL goes through StringUrlUtils.addString.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.JoinService2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class JoinService2Presenter(context: Context) : BasePresenter<JoinService2Contract.View>(context), JoinService2Contract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object :JsonCallback<BaseResponse<Void>>(mContext){
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        // The info value is forwarded only while the view is attached and the
                        // reply and info are both non-null. Failures reach no view method from
                        // this class.
                        if(mRootView!=null){
                            response?.run {
                                info?.run {
                                    mRootView?.setData(this)
                                }
                            }
                        }
                    }
                })
    }

}
