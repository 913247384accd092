/*
 * Submits login parameters with one POST request. When the reply carries a LoginBean, the user is
 * stored locally before the bean is handed to the view. The user is stored in two ways: as four
 * string preferences and through LoginUtils.saveUser. Both happen inside the data block, so
 * nothing is saved when data is null. A failed request runs the superclass onError and then calls
 * the view's setError.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.LoginBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.LoginContract
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class LoginPresenter(context: Context) : BasePresenter<LoginContract.View>(context), LoginContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<LoginBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<LoginBean>>(mContext) {
                override fun onSuccess(response: BaseResponse<LoginBean>?) {
                    // This check also wraps the storage. If the view is detached when the reply
                    // arrives, the user is neither saved nor shown.
                    if (mRootView != null) {
                        response?.run {
                            data?.run {
                                // Preferences and LoginUtils are written before setData, so the
                                // view can read the stored user at once. The keys userName,
                                // userPic, sex and serve2 must match whatever reads them.
                                PreferenceUtils.putString("userName",nick_name)
                                PreferenceUtils.putString("userPic",photo_path)
                                PreferenceUtils.putString("sex",sex)
                                PreferenceUtils.putString("serve2",is_server)
                                // saveUser receives the whole LoginBean, not only the four fields
                                // written to preferences above.
                                LoginUtils.saveUser(this)
                                mRootView?.setData(this)
                            }
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<LoginBean>>?) {
                    // The superclass handling runs before setError, and setError is skipped when
                    // no view is attached.
                    super.onError(response)
                    if (mRootView != null) {
                        mRootView?.setError()
                    }
                }
            })
    }

}
