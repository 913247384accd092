/*
 * Runs three independent POST requests for the main screen and routes each reply to the view.
 * getData forwards the info of a payload-free reply, getData2 forwards a CityBean from data, and
 * getData3 forwards a MessageBean from data. The first two both land on setData, told apart only
 * by argument type, while getData3 lands on setData2. Each request is tagged with mContext and its
 * URL built with StringUrlUtils.addString. None overrides onError, so failures make no view call
 * from this class.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.CityBean
import com.prireto.yuewan.bean.MessageBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.MainContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MainPresenter(context: Context) : BasePresenter<MainContract.View>(context), MainContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    if (mRootView != null) {
                        response?.run {
                            // A null response or null info drops the reply without any view call.
                            info?.run {
                                mRootView?.setData(this)
                            }
                        }
                    }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<CityBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<CityBean>>(mContext) {
                override fun onSuccess(response: BaseResponse<CityBean>?) {
                    if (mRootView != null) {
                        response?.run {
                            // The CityBean goes to a method with the same name as the one getData
                            // uses for info. The view therefore picks its handling by argument
                            // type.
                            data?.run {
                                mRootView?.setData(this)
                            }
                        }
                    }
                }
            })
    }

    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<MessageBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object :JsonCallback<BaseResponse<MessageBean>>(mContext){
                    override fun onSuccess(response: BaseResponse<MessageBean>?) {
                        if(mRootView!=null){
                            response?.run {
                                // MessageBean replies go to setData2. Nothing is forwarded when
                                // data is null or the view has been detached.
                                data?.run {
                                    mRootView?.setData2(this)
                                }
                            }
                        }
                    }
                })
    }
}
