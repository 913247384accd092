/*
 * Loads a list of JDBean records with a single POST and gives the list to the view's setData. Like
 * the other presenters, it tags the request with mContext and builds the URL with
 * StringUrlUtils.addString. It reads data rather than info, because the response is typed with a
 * payload.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.JDBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.JdDetailContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class JdDetailPresenter(context: Context) : BasePresenter<JdDetailContract.View>(context), JdDetailContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<JDBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<JDBean>>>(mContext) {
                override fun onSuccess(response: BaseResponse<ArrayList<JDBean>>?) {
                    // A detached view, a null response or null data each end the callback
                    // silently. An empty list still reaches setData.
                    if (mRootView != null) {
                        response?.run {
                            data?.run {
                                mRootView?.setData(this)
                            }
                        }
                    }
                }
            })
    }
}
