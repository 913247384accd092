/*
 * Sends two kinds of POST request for one view. getData decodes a list of SkillSPBean from the
 * data field, and getData2 expects no payload and passes on only the info field. Both results go
 * to the view's setData, one with the list and one with the info value, so the argument type is
 * what separates them.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.SkillSPBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SkillInfoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class SkillInfoPresenter(context: Context) : BasePresenter<SkillInfoContract.View>(context),
        SkillInfoContract.Presenter {
    override fun getData(url: String, params: HttpParams) {


        OkGo.post<BaseResponse<ArrayList<SkillSPBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<SkillSPBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<SkillSPBean>>?) {
                        if (mRootView == null || success == null) return
                        // An empty list is still passed on. Only a null data field stops it.
                        success.data?.let { mRootView?.setData(it) }
                    }
                })


    }

    override fun getData2(url: String, params: HttpParams) {


        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    // Unlike getData, this callback reads info rather than data, so the view gets
                    // a status value instead of a list.
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView == null || success == null) return
                        success.info?.let { mRootView?.setData(it) }
                    }
                })


    }
}
