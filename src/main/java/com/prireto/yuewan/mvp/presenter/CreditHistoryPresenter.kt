/*
 * Posts the given params to the URL built by StringUrlUtils.addString. The list of CreditJLBrsn
 * records parsed from the response's data field goes to the view's setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.CreditJLBrsn
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.CreditHistoryContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class CreditHistoryPresenter(context: Context) : BasePresenter<CreditHistoryContract.View>(context),
    CreditHistoryContract.Presenter {
    /**
     * Nothing reaches the view when it is detached or when the response or its data is null. An
     * empty list is still passed on, since only null is filtered out.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params).execute(object : JsonCallback<BaseResponse<ArrayList<CreditJLBrsn>>>(mContext) {
            override fun onSuccess(success: BaseResponse<ArrayList<CreditJLBrsn>>?) {
                if (mRootView != null) {
                    success?.data?.let {
                        mRootView?.setData(it)
                    }
                }
            }
        })


    }
}
