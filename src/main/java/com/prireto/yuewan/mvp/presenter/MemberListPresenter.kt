/*
 * Requests a list of MemberBean with a POST and hands the data field to the attached view. Only
 * the success path is handled here, and a null response, null data or a detached view each end it
 * silently.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MemberBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.MemberListContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MemberListPresenter(context:Context):BasePresenter<MemberListContract.View>(context),MemberListContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<MemberBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<MemberBean>>>(mContext,false,null) {
                override fun onSuccess(success: BaseResponse<ArrayList<MemberBean>>?) {
                    if (mRootView!=null){
                        // A non-null empty list is still delivered, so the view sees an empty
                        // result; only a null data field leaves the view untouched.
                        success?.let { it ->
                            it.data?.let { mRootView?.setData(it) }
                        }
                    }
                }
            })
    }
}
