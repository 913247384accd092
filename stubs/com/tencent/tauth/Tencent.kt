// Stand-in for the QQ SDK (com.tencent.tauth), not served. There is no QQ client here, so a share
// is not sent: the listener gets an error.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.connect.share.QQShare

interface IUiListener {
    fun onComplete(response: Any?)
    fun onError(error: UiError?)
    fun onCancel()
}

class UiError(val errorCode: Int, val errorMessage: String?, val errorDetail: String?)

class Tencent private constructor(val appId: String) {
    fun shareToQQ(activity: Activity, params: Bundle, listener: IUiListener?) {
        listener?.onError(UiError(-1, "no QQ client", params.getString(QQShare.SHARE_TO_QQ_TARGET_URL)))
    }

    companion object {
        @JvmStatic
        fun createInstance(appId: String, context: Context) = Tencent(appId)
    }
}
