/*
 * Issues a single POST for a BankBean, tagged with mContext so OkGo can cancel it by that tag, and
 * delivers the response's data to the view's setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.BankBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.RankContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class RankPresenter(context: Context) : BasePresenter<RankContract.View>(context), RankContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<BankBean>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
            .execute(object : JsonCallback<BaseResponse<BankBean>>(mContext) {

                override fun onSuccess(t: BaseResponse<BankBean>?) {
                    // Nothing reaches the view when it is already null, when the body is null, or
                    // when data is null.
                    if (mRootView == null || t == null) return
                    t.data?.apply {
                        mRootView?.setData(this)
                    }
                }
            })
    }
}
