/*
 * Runs three independent OkGo POSTs whose results go to the view. getData parses a HeightBean and
 * getData2 a Void body, while getData3 parses a MyInfoBean. The typed replies forward their data
 * field and the Void reply forwards its info field. Every callback first checks that a view is
 * still attached, and each request is tagged with mContext.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.HeightBean
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.EditInfoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class EditInfoPresenter(context: Context) : BasePresenter<EditInfoContract.View>(context), EditInfoContract.Presenter {
    /**
     * The HeightBean from data goes to setData. A null response or null data leaves the view
     * untouched.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params).execute(object : JsonCallback<BaseResponse<HeightBean>>(mContext) {
            override fun onSuccess(success: BaseResponse<HeightBean>?) {
                if (mRootView != null) {
                    success?.data?.let {
                        mRootView?.setData(it)
                    }
                }
            }
        })


    }

    /**
     * This shares setData with getData, so the view receives both the HeightBean and this info
     * value through setData and must distinguish them by type.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params).execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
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
     * The MyInfoBean from data goes to setData3, which keeps it apart from the two results
     * delivered through setData.
     */
    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params).execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext) {
            override fun onSuccess(success: BaseResponse<MyInfoBean>?) {
                if (mRootView != null) {
                    success?.data?.let {
                        mRootView?.setData3(it)
                    }
                }
            }
        })


    }
}
