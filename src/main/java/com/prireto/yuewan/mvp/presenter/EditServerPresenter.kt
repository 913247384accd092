/*
 * Groups three OkGo POSTs against URLs built by StringUrlUtils.addString. Each is tagged with
 * mContext and reports to a different view method. getData reads a ServiceInfoBean from data into
 * setData, while getData2 and getData3 read the info field of Void responses into setData2 and
 * setData3. Every callback skips delivery when the view is detached or the chosen field is null,
 * so the view may get no reply for a request.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.ServiceInfoBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.EditServerContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class EditServerPresenter(context: Context) : BasePresenter<EditServerContract.View>(context),
                                              EditServerContract.Presenter {
    /**
     * The ServiceInfoBean is passed to setData only when the response and its data are both
     * non-null.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url)).tag(mContext).params(params).execute(object :
                                                                                                  JsonCallback<BaseResponse<ServiceInfoBean>>(
                                                                                                          mContext) {
            override fun onSuccess(success: BaseResponse<ServiceInfoBean>?) {
                if (mRootView != null) {
                    success?.data?.let {
                        mRootView?.setData(it)
                    }
                }
            }
        })
    }

    /**
     * This reports through setData2, not the setData used by getData, so the view handles this
     * request's info on its own path.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url)).tag(mContext).params(params).execute(object :
                                                                                                  JsonCallback<BaseResponse<Void>>(
                                                                                                          mContext) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                if (mRootView != null) {
                    success?.info?.let {
                        mRootView?.setData2(it)
                    }
                }
            }
        })

    }

    /**
     * Mirrors getData2 but reports through setData3. The two Void requests differ only in their
     * URL, their params and the view method they reach.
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
}
