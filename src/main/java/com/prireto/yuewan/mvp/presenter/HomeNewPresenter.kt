/*
 * Makes two independent requests for one view. getData loads an ArrayList<HomeBean> and getData2
 * loads a BannerBean. Each is posted with the caller's params to the StringUrlUtils.addString
 * address and tagged with mContext, so OkGo can cancel them together. Neither depends on the
 * other, so they may be issued in either order.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.BannerBean
import com.prireto.yuewan.bean.HomeBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.HomeNewContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class HomeNewPresenter(context: Context) : BasePresenter<HomeNewContract.View>(context), HomeNewContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<HomeBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<HomeBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<HomeBean>>?) {
                        // A null view or a null body stops delivery.
                        if (mRootView == null || success == null) return
                        success.data?.let { mRootView?.setData(it) }
                    }
                })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<BannerBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<BannerBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<BannerBean>?) {
                        if (mRootView == null || success == null) return
                        // Banner data goes to setData as well, not setData2; Kotlin picks at
                        // compile time the view's setData overload that takes a BannerBean.
                        success.data?.let { mRootView?.setData(it) }
                    }
                })
    }
}
