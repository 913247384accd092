/*
 * Sends a POST request for society income entries, decoded as a list of SocietyBeanX, and passes
 * that list to the attached view.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.SocietyBeanX
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SocietyIncomeContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class SocietyIncomePresenter(context: Context) : BasePresenter<SocietyIncomeContract.View>(context),
        SocietyIncomeContract.Presenter {
    override fun getData(url: String, params: HttpParams) {


        OkGo.post<BaseResponse<ArrayList<SocietyBeanX>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<SocietyBeanX>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<SocietyBeanX>>?) {
                        // Without a view or a response there is nothing to update, so the callback
                        // stops here.
                        if (mRootView == null || success == null) return
                        // A null data field skips the view update, while an empty list is still
                        // passed on.
                        success.data?.let { mRootView?.setData(it) }
                    }
                })


    }
}
