/*
 * Sends a POST request for society members, decoded as a list of SocietyBean, and passes the list
 * to the attached view through setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.SocietyBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SocietyPeopleContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class SocietyPeoplePresenter(context: Context) :
        BasePresenter<SocietyPeopleContract.View>(context),
        SocietyPeopleContract.Presenter {
    override fun getData(url: String, params: HttpParams) {


        OkGo.post<BaseResponse<ArrayList<SocietyBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<SocietyBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<SocietyBean>>?) {
                        // The callback stops when the view is detached or the response is null.
                        if (mRootView == null || success == null) return
                        // An empty list still reaches the view. Only a null data field is skipped.
                        success.data?.let { mRootView?.setData(it) }
                    }
                })


    }
}
