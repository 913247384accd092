/*
 * Sends POST requests for the video screen and hands each parsed reply to the attached view. Every
 * getDataN method follows one path: build a POST to the URL passed through
 * StringUrlUtils.addString, tag it with mContext, attach the caller's params, and run it with a
 * JsonCallback typed to the reply it expects. Results reach the view only through onSuccess, so
 * each call returns at once and its setDataN call happens later. The requests are independent and
 * may finish in any order.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.GiftBean
import com.prireto.yuewan.bean.GoldBean
import com.prireto.yuewan.bean.UserSeachBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.VideoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class VideoPresenter(context: Context) :
    BasePresenter<VideoContract.View>(context),
    VideoContract.Presenter {
    /**
     * Expects a reply with no data payload, so what the view receives is the response's info
     * field, not data.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(body: BaseResponse<Void>?) {
                    // Skips the update when the view is detached or the reply or its info is null,
                    // so such replies change nothing on screen.
                    if (mRootView != null && body != null && body?.info != null) {
                        mRootView?.setData(body?.info!!)
                    }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<UserSeachBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<UserSeachBean>>(mContext) {
                override fun onSuccess(body: BaseResponse<UserSeachBean>?) {
                    if (mRootView != null && body != null && body?.data != null) {
                        mRootView?.setData2(body?.data!!)
                    }
                }
            })
    }

    override fun getData3(url: String, params: HttpParams) {
        // The gifts arrive as an ArrayList of GiftBean and are passed whole to setData3, with no
        // filtering.
        OkGo.post<BaseResponse<ArrayList<GiftBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<GiftBean>>>(mContext) {
                override fun onSuccess(body: BaseResponse<ArrayList<GiftBean>>?) {
                    if (mRootView != null && body != null && body?.data != null) {
                        mRootView?.setData3(body?.data!!)
                    }
                }
            })
    }

    /**
     * Same shape as getData, with info delivered to setData4 instead.
     */
    override fun getData4(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(body: BaseResponse<Void>?) {
                    if (mRootView != null && body != null && body?.info != null) {
                        mRootView?.setData4(body?.info!!)
                    }
                }
            })
    }

    override fun getData5(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<GoldBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<GoldBean>>(mContext) {
                override fun onSuccess(body: BaseResponse<GoldBean>?) {
                    // Passes the GoldBean data to setData5, and a null data field leaves the view
                    // untouched.
                    if (mRootView != null && body != null && body?.data != null) {
                        mRootView?.setData5(body?.data!!)
                    }
                }
            })
    }

}
