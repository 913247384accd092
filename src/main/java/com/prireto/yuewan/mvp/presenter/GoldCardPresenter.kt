/*
 * Posts the caller's params to the address built by StringUrlUtils.addString, reads the reply as
 * BaseResponse<VipBean2> and passes its data to the view's setData; the request is tagged with
 * mContext so OkGo can cancel it by that tag.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.VipBean2
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.GoldCardContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class GoldCardPresenter(context: Context) : BasePresenter<GoldCardContract.View>(context), GoldCardContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<VipBean2>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<VipBean2>>(mContext) {
                    override fun onSuccess(success: BaseResponse<VipBean2>?) {
                        // A reply can arrive after the view has detached, so a null view or a null
                        // body ends delivery here.
                        if (mRootView == null || success == null) return
                        success.data?.let { mRootView?.setData(it) }
                    }
                })
    }

}
