/*
 * Sends a POST request for one shop's details and gives the decoded ShopDetailBean to the attached
 * view. getData builds the request, and the anonymous JsonCallback gets the parsed BaseResponse
 * and passes on only its data field.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.ShopDetailBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ShopDeatilContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ShopDeatilPresenter(context: Context) : BasePresenter<ShopDeatilContract.View>(context),
        ShopDeatilContract.Presenter {
    override fun getData(url: String, params: HttpParams) {


        OkGo.post<BaseResponse<ShopDetailBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ShopDetailBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ShopDetailBean>?) {
                        // If the view has been detached or the response is null, the callback does
                        // nothing and the view is never told.
                        if (mRootView == null || success == null) return
                        success.data?.let { mRootView?.setData(it) }
                    }
                })


    }
}
