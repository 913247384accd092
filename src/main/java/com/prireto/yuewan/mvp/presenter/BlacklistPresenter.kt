/*
 * Loads a list of BlackBean through getData and sends a second, payload-free request through
 * getData2. Both are OkGo POSTs tagged with mContext and parsed by JsonCallback. Both results end
 * at the view's setData, which must accept either the list or the response's info value.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.BlackBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.BlacklistContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class BlacklistPresenter(context: Context) : BasePresenter<BlacklistContract.View>(context),
    BlacklistContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<ArrayList<BlackBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<BlackBean>>>(mContext){
                override fun onSuccess(data: BaseResponse<ArrayList<BlackBean>>?) {
                    // An empty body or a missing data list skips the view call, but an empty list
                    // still goes through.
                    if (mRootView == null || data == null || data.data == null)
                        return
                    mRootView?.setData(data.data!!)
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext){
                override fun onSuccess(data: BaseResponse<Void>?) {
                    // With a Void body only info is read, and the view sees nothing when info is
                    // null.
                    if (mRootView == null || data == null || data.info == null)
                        return
                    mRootView?.setData(data.info!!)
                }
            })
    }


}
