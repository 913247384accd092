/*
 * Fetches the industry list by POST and hands the decoded ArrayList of IndustryBean to the view in
 * one call.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.IndustryBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SelectIndustryContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class SelectIndustryPresenter constructor(context: Context)
    : BasePresenter<SelectIndustryContract.View>(context), SelectIndustryContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // The element type is written out in the generic argument, so the callback's response is
        // typed as a list of IndustryBean.
        OkGo.post<BaseResponse<ArrayList<IndustryBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<IndustryBean>>>(mContext) {
                    override fun onSuccess(response: BaseResponse<ArrayList<IndustryBean>>?) {
                        if (mRootView != null) {
                            if (response != null) {
                                val data = response.data
                                // An empty list is non-null and still reaches setData. Only a null
                                // data field, response or view skips the call.
                                if (data != null) {
                                    mRootView?.setData(data)
                                }
                            }
                        }
                    }
                })
    }

}
