/*
 * Wraps four POST requests that follow one pattern. Each builds its URL with
 * StringUrlUtils.addString, tags the call with mContext and, on success, forwards one field to the
 * view only while a view is attached. getData parses a list of DynamicBean and sends its data
 * field. getData2, getData3 and getData4 parse a Void body and send the info field to setData,
 * setData3 and setData4. The four calls share no state beyond the context and the view, so they
 * can run in any order.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.DynamicBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.DynamicListContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class DynamicListPresenter(context: Context) : BasePresenter<DynamicListContract.View>(context),
                                               DynamicListContract.Presenter {
    /**
     * The parsed list goes to setData. An empty list is forwarded, while a null response or null
     * data is dropped without telling the view.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url)).tag(mContext).params(params).execute(object :
                                                                                                  JsonCallback<BaseResponse<ArrayList<DynamicBean>>>(
                                                                                                          mContext) {
            override fun onSuccess(success: BaseResponse<ArrayList<DynamicBean>>?) {
                if (mRootView != null) {
                    success?.data?.let {
                        mRootView?.setData(it)
                    }
                }
            }
        })
    }

    /**
     * This uses the same setData name as getData but passes the info value, so the view must
     * accept both the DynamicBean list and this info value under setData and tell them apart by
     * type.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url)).tag(mContext).params(params).execute(object :
                                                                                                  JsonCallback<BaseResponse<Void>>(
                                                                                                          mContext) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                if (mRootView != null) {
                    success?.info?.let {
                        mRootView?.setData(it)
                    }
                }
            }
        })
    }

    /**
     * The info goes to setData3, so the view can handle this reply separately from the getData2
     * reply that also carries info.
     */
    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url)).tag(mContext).params(params).execute(object :
                                                                                                  JsonCallback<BaseResponse<Void>>(
                                                                                                          mContext) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                if (mRootView != null) {
                    success?.info?.let {
                        mRootView?.setData3(it)
                    }
                }
            }
        })
    }

    /**
     * Works like getData3 except that the result goes to setData4. A null response or null info
     * skips the view call entirely.
     */
    override fun getData4(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url)).tag(mContext).params(params).execute(object :
                                                                                                  JsonCallback<BaseResponse<Void>>(
                                                                                                          mContext) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                if (mRootView != null) {
                    success?.info?.let {
                        mRootView?.setData4(it)
                    }
                }
            }
        })
    }
}
