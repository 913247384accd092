/*
 * Sends two independent POSTs for ServerVideoContract.View. Both tag the request with mContext,
 * attach the caller's params and pass the url through StringUrlUtils.addString. getData treats the
 * reply as data-less and forwards only info to setData. getData2 parses a UserSeachBean and
 * forwards data to setData2. Neither method signals the view when its field is null or when the
 * request fails.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.UserSeachBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ServerVideoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 *describe: 获取小视频
 */
class ServerVideoPresenter(context: Context) : BasePresenter<ServerVideoContract.View>(context),ServerVideoContract.Presenter{
    /**
     * Only info is read, because the Void body type leaves data with nothing to deliver.
     */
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
     * This is built like getData, but it parses UserSeachBean and checks data instead of info, so
     * the two can succeed or be dropped independently.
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
