/*
 * Sends three POST requests for the industry certification screen through OkGo and hands each
 * parsed reply to the attached view. Each request passes the caller's URL through
 * StringUrlUtils.addString, tags itself with mContext and parses into a BaseResponse. The type of
 * that BaseResponse decides what is read: getData reads only info, getData2 reads a single
 * IndyCerBean from data, and getData3 reads a list of IndustryBean. Replies reach the view through
 * setData, setData2 or setData3, and only getData also reports failure, through setError. The
 * methods share nothing but mContext and mRootView from BasePresenter, so they can be called in
 * any order.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.IndustryBean
import com.prireto.yuewan.bean.IndyCerBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.IndustryCertificationContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

import java.util.ArrayList

class IndustryCertificationPresenter(context: Context) : BasePresenter<IndustryCertificationContract.View>(context), IndustryCertificationContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // The mContext tag groups this request with the others started from the same context, so
        // OkGo can cancel them all together by that tag.
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    // By the time the reply arrives, the view may have been detached; when
                    // mRootView is null the result is dropped.
                    if (mRootView != null) {
                        response?.run {
                            // With a Void payload only info carries content, so a null response or
                            // a null info makes no call on the view.
                            info?.run {
                                mRootView?.setData(this)
                            }
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    // The superclass handling runs first, then setError. getData2 and getData3
                    // have no such override, so a failure there makes no view call from this
                    // class.
                    super.onError(response)
                    if (mRootView != null) {
                        mRootView?.setError()
                    }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<IndyCerBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<IndyCerBean>>(mContext) {
                override fun onSuccess(response: BaseResponse<IndyCerBean>?) {
                    if (mRootView != null) {
                        response?.run {
                            // A null response or null data skips the view, so the screen gets
                            // nothing rather than an empty IndyCerBean.
                            data?.run {
                                mRootView?.setData2(this)
                            }
                        }
                    }
                }


            })
    }

    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<IndustryBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<IndustryBean>>>(mContext) {
                override fun onSuccess(response: BaseResponse<ArrayList<IndustryBean>>?) {
                    if (mRootView != null) {
                        response?.run {
                            // An empty but present list is still passed to setData3; only a null
                            // list is skipped.
                            data?.run {
                                mRootView?.setData3(this)
                            }
                        }
                    }
                }
            })
    }
}
