/*
 * Serves one view with two kinds of POST request. getData expects no payload and passes the
 * response's info value to setData. getData2 decodes a list of strings from the data field and
 * passes it to setData2, so the view gets the two results through separate methods.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SocietyUnion2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class SocietyUnion2Presenter(context: Context) : BasePresenter<SocietyUnion2Contract.View>(context),
        SocietyUnion2Contract.Presenter {
    override fun getData(url: String, params: HttpParams) {


        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView == null || success == null) return
                        // Only info is read here, because the Void data type carries nothing.
                        success.info?.let { mRootView?.setData(it) }
                    }
                })


    }

    override fun getData2(url: String, params: HttpParams) {


        // This request is decoded as a list of strings, unlike the Void request in getData.
        OkGo.post<BaseResponse<ArrayList<String>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<String>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<String>>?) {
                        if (mRootView == null || success == null) return
                        // An empty list is still passed to setData2. Only a null data field or
                        // null response skips it.
                        success.data?.let { mRootView?.setData2(it) }
                    }
                })


    }
}
