/*
 * Loads a list of InvitationBean with one asynchronous POST request. Once the request succeeds, it
 * passes the list to the MyVipContract view through setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context
import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.InvitationBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.MyVipContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyVipPresenter(context: Context) : BasePresenter<MyVipContract.View>(context), MyVipContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<InvitationBean>>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<InvitationBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<InvitationBean>>?) {
                        if (mRootView != null && success != null) {
                            // The list is forwarded only when it is non-null, so an empty list
                            // still reaches the view. A null view, response or data means no call
                            // at all.
                            success.data?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }
}
