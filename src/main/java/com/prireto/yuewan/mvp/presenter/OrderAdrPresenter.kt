/*
 * Loads a list of ShopBean with one asynchronous POST request. After the request succeeds, it
 * passes the list to the OrderAdrContract view through setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context
import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.ShopBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OrderAdrContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OrderAdrPresenter(context: Context) : BasePresenter<OrderAdrContract.View>(context), OrderAdrContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // The parameters are sent as given, and the request is tagged with mContext so OkGo can
        // cancel it by that tag.
        OkGo.post<BaseResponse<ArrayList<ShopBean>>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<ShopBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<ShopBean>>?) {
                        if (mRootView != null && success != null) {
                            // Only non-null data is forwarded, so an empty list still reaches the
                            // view.
                            success.data?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }
}
