/*
 * Starts payments and shares through the platform SDKs. Alipay runs on a worker thread and reports
 * back through a Handler message. WeChat Pay and WeChat sharing send a request through an IWXAPI.
 * QQ sharing goes through a Tencent instance whose listener reports only failure. None of these
 * calls returns a result itself; the Alipay map arrives later as the object of a message whose
 * what is SDK_PAY_FLAG.
 */
package com.prireto.yuewan.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.prireto.yuewan.bean.Params
import com.prireto.yuewan.http.UriConstant
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * Payments (Alipay, WeChat Pay) and sharing (WeChat, QQ).
 */
object PaymentUtil {
    /** what of the message that carries the Alipay result map. */
    const val SDK_PAY_FLAG = 1
    private const val QQ_APP_ID = "YOUR_QQ_APP_ID"

    /** Pays the signed order off the main thread and posts the result map to [handler]. */
    fun payAlipay(activity: Activity, orderInfo: String?, handler: Handler) {
        Thread {
            // payV2 blocks until the payment flow ends, which is why it runs off the main thread.
            // true shows the SDK's loading view.
            val result = PayTask(activity).payV2(orderInfo, true)
            // The result map becomes msg.obj, which the receiving handler can wrap in PayResult.
            handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result))
        }.start()
    }

    fun payWxPayment(api: IWXAPI, params: Params) {
        val req = PayReq()
        req.appId = params.appid
        req.partnerId = params.partnerid
        req.prepayId = params.prepayid
        req.packageValue = params.`package`
        req.nonceStr = params.noncestr
        req.timeStamp = params.timestamp
        req.sign = params.sign
        // Registers the appid that came with the server's params, not UriConstant.WX_ID, before
        // sending the request.
        api.registerApp(params.appid)
        api.sendReq(req)
    }

    /** Shares the web page to a WeChat chat, or to the moments when [timeline]. */
    fun wxShareALl(context: Context, url: String, title: String, desc: String, timeline: Boolean) {
        val api = WXAPIFactory.createWXAPI(context, UriConstant.WX_ID, true)
        api.registerApp(UriConstant.WX_ID)
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = desc
        val req = SendMessageToWX.Req()
        // The current milliseconds keep the transaction ids of successive shares apart.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = if (timeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    fun shareToQQ(activity: Activity, url: String, title: String, desc: String, imageUrl: String) {
        val params = Bundle()
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc)
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
        Tencent.createInstance(QQ_APP_ID, activity.applicationContext).shareToQQ(activity, params, object : IUiListener {
            override fun onComplete(response: Any?) {}

            // The toast is posted with runOnUiThread, so it appears on the UI thread whichever
            // thread delivers the error.
            override fun onError(error: UiError?) {
                activity.runOnUiThread { Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show() }
            }

            override fun onCancel() {}
        })
    }
}
