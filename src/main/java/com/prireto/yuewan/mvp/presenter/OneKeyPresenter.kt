/*
 * Fetches a single BannerBean with an asynchronous POST request. Once the request succeeds, it
 * hands the bean to the OneKeyContract view through setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context
import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.BannerBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OneKeyContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OneKeyPresenter(context: Context) : BasePresenter<OneKeyContract.View>(context), OneKeyContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // Because the request is tagged with mContext, OkGo can cancel it by that tag.
        OkGo.post<BaseResponse<BannerBean>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<BannerBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<BannerBean>?) {
                        // A null view, response or data ends the callback without updating the
                        // view.
                        if (mRootView != null && success != null) {
                            success.data?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }
}
