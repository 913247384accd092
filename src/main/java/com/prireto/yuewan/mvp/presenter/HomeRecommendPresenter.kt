package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.BannerBean
import com.prireto.yuewan.bean.HomeBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.HomeRecommendContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

/**
 * Both requests report through setData, with a list of HomeBean or a BannerBean.
 */
class HomeRecommendPresenter(context: Context) : BasePresenter<HomeRecommendContract.View>(context), HomeRecommendContract.Presenter {

    /**
     * Tagged with mContext so both requests from this presenter can be cancelled by that one tag.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<HomeBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<HomeBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<HomeBean>>?) {
                        // An empty list still reaches setData. Only a missing view, body or data
                        // stops delivery.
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
                    // The banner result also goes through setData, and null data leaves the view
                    // untouched.
                    override fun onSuccess(success: BaseResponse<BannerBean>?) {
                        if (mRootView == null || success == null) return
                        success.data?.let { mRootView?.setData(it) }
                    }
                })
    }

}
