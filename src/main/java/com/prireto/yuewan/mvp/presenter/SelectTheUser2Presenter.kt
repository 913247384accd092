/*
 * Sends six POST requests for SelectTheUser2Contract.View and hands each parsed reply to the bound
 * view. Every getData method builds the request the same way. The url goes through
 * StringUrlUtils.addString, the request is tagged with mContext, and the caller's params are
 * attached. The body is then parsed into a BaseResponse of one bean type. A reply reaches
 * mRootView only when the view and the field it needs are both non-null. Otherwise it is dropped
 * without any signal to the caller. The methods share only mContext and mRootView, and none
 * depends on another having run first.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.CHeckBean3
import com.prireto.yuewan.bean.CheckUserbean
import com.prireto.yuewan.bean.Coupon
import com.prireto.yuewan.bean.PayInfoBeanX
import com.prireto.yuewan.bean.TSBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.http.JsonCallback3
import com.prireto.yuewan.mvp.contract.SelectTheUser2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class SelectTheUser2Presenter(context: Context) : BasePresenter<SelectTheUser2Contract.View>(context),SelectTheUser2Contract.Presenter{

    /**
     * This is the only method here that parses through JsonCallback3 rather than JsonCallback, and
     * its TSBean payload goes to setData6.
     */
    override fun getData6(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<TSBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object  : JsonCallback3<BaseResponse<TSBean>>(mContext){
                    override fun onSuccess(success: BaseResponse<TSBean>?) {
                        // The reply arrives after the call has returned, so the view is checked
                        // again here; a null view, body or data drops the reply silently, and the
                        // !! only restates what this check just saw.
                        if (mRootView!=null&& success!=null&&success.data!=null){
                            mRootView!!.setData6(success.data!!)
                        }

                    }
                })
    }

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<CheckUserbean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object  : JsonCallback<BaseResponse<CheckUserbean>>(mContext){
                    override fun onSuccess(success: BaseResponse<CheckUserbean>?) {
                        if (mRootView!=null&& success!=null&&success.data!=null){
                            mRootView!!.setData(success.data!!)
                        }

                    }
                })
    }

    /**
     * This also calls setData, so the view must offer a setData overload that takes CHeckBean3
     * beside the CheckUserbean one used by getData.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<CHeckBean3>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object  : JsonCallback<BaseResponse<CHeckBean3>>(mContext){
                    override fun onSuccess(success: BaseResponse<CHeckBean3>?) {
                        if (mRootView!=null&& success!=null&&success.data!=null){
                            mRootView!!.setData(success.data!!)
                        }

                    }
                })
    }

    /**
     * The PayInfoBeanX payload is routed to setData2, not setData.
     */
    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<PayInfoBeanX>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object  : JsonCallback<BaseResponse<PayInfoBeanX>>(mContext){
                    override fun onSuccess(success: BaseResponse<PayInfoBeanX>?) {
                        if (mRootView!=null&& success!=null&&success.data!=null){
                            mRootView!!.setData2(success.data!!)
                        }

                    }
                })
    }

    /**
     * The body type is Void, so only the info field is read and passed to setData3; a successful
     * reply whose info is null never reaches the view.
     */
    override fun getData4(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object  : JsonCallback<BaseResponse<Void>>(mContext){
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView!=null&& success!=null&&success.info!=null){
                            mRootView!!.setData3(success.info!!)
                        }

                    }
                })
    }

    /**
     * The list is handed over as parsed, so an empty list still reaches setData5; only a null list
     * is dropped.
     */
    override fun getData5(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<Coupon>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object  : JsonCallback<BaseResponse<ArrayList<Coupon>>>(mContext){
                    override fun onSuccess(success: BaseResponse<ArrayList<Coupon>>?) {
                        if (mRootView!=null&& success!=null&&success.data!=null){
                            mRootView!!.setData5(success.data!!)
                        }

                    }
                })

    }
}
