/*
 * Issues two independent POSTs for Server2InfoContract.View, built the same way: the url passes
 * through StringUrlUtils.addString, the request is tagged with mContext, and the caller's params
 * are attached. getData reads only the info field of a Void-bodied reply and gives it to setData.
 * getData2 parses a UserSeachBean and gives it to setData2. Either reply is dropped silently when
 * the view or the field it reads is null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.UserSeachBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.Server2InfoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class Server2InfoPresenter(context: Context) : BasePresenter<Server2InfoContract.View>(context),Server2InfoContract.Presenter{

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object  : JsonCallback<BaseResponse<Void>>(mContext){
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView!=null&& success!=null&&success.info!=null){
                        mRootView!!.setData(success.info!!)
                    }

                }
            })
    }

    /**
     * This reads data rather than info, so a successful reply that carries info but no data never
     * reaches the view.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<UserSeachBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object  : JsonCallback<BaseResponse<UserSeachBean>>(mContext){
                    override fun onSuccess(success: BaseResponse<UserSeachBean>?) {
                        if (mRootView!=null&& success!=null&&success.data!=null){
                            mRootView!!.setData2(success.data!!)
                        }

                    }
                })
    }
}
