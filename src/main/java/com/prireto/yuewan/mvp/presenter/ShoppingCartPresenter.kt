/*
 * Sends a shopping-cart POST request whose response has no data payload, so only the info field of
 * the BaseResponse reaches the view.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ShoppingCartContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ShoppingCartPresenter(context: Context) : BasePresenter<ShoppingCartContract.View>(context),
        ShoppingCartContract.Presenter {
    override fun getData(url: String, params: HttpParams) {


        // Void as the data type means the body's data section is not used. What the view gets is
        // the info value.
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // A missing view, a null response or a null info each end the callback
                        // without updating the view.
                        if (mRootView == null || success == null) return
                        success.info?.let { mRootView?.setData(it) }
                    }
                })


    }
}
