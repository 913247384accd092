/*
 * Posts the caller's params to the StringUrlUtils.addString address and reads the reply as a
 * LoginBean. On success, it stores the bean through LoginUtils and PreferenceUtils and only then
 * passes it to the view. On failure, it runs the base error handling and then calls setError.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.LoginBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ImproveInformationContract
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class ImproveInformationPresenter(context: Context) : BasePresenter<ImproveInformationContract.View>(context), ImproveInformationContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<LoginBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<LoginBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<LoginBean>?) {
                        if (mRootView == null || success == null) return
                        // Saving happens only on this path, so nothing is stored if the view is
                        // already detached or the data is null.
                        success.data?.let {
                            //资料完善 保存用户资料
                            LoginUtils.saveUser(it)
                            //更新存在本地的是否为接单用户的状态
                            PreferenceUtils.putString("serve2", it.is_server)
                            // The view is told last, so anything it reads from the saved user data
                            // in setData already sees the new values.
                            mRootView?.setData(it)
                        }
                    }

                    override fun onError(response: Response<BaseResponse<LoginBean>>?) {
                        super.onError(response)
                        if (mRootView == null) return
                        mRootView?.setError()
                    }
                })
    }

}
