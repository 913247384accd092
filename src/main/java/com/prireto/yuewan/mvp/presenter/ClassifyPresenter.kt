/*
 * Requests a list of ClassifyBean with one OkGo POST tagged with mContext, passing the URL through
 * StringUrlUtils.addString. The parsed list goes to the view's setData. Errors are not reported to
 * the view.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.ClassifyBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ClassifyContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class ClassifyPresenter(context: Context) : BasePresenter<ClassifyContract.View>(context),
    ClassifyContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<ArrayList<ClassifyBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<ClassifyBean>>>(mContext) {
                override fun onSuccess(data: BaseResponse<ArrayList<ClassifyBean>>?) {
                    // A detached view or a missing list ends the callback. An empty list is still
                    // passed on, so the view must handle zero items.
                    if (mRootView == null || data == null || data.data == null)
                        return
                    mRootView?.setData(data.data!!)
                }
            })
    }
}
