/*
 * Sends one POST for SelectTheUserContract.View. The url goes through StringUrlUtils.addString,
 * and the request is tagged with mContext so OkGo can cancel it by that tag. The caller's params
 * are attached. The body carries no data, so only its info field is passed to setData, and only
 * when both the view and info are non-null; any other reply is ignored without notice.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SelectTheUserContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class SelectTheUserPresenter(context: Context) : BasePresenter<SelectTheUserContract.View>(context),SelectTheUserContract.Presenter{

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
}
