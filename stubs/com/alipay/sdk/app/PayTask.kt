// Stand-in for the Alipay SDK (com.alipay.sdk.app), not served. There is no Alipay here, so no order
// is ever paid: an empty order answers "4000" (payment failed), any other "6001" (cancelled by the user).
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {
    fun payV2(orderInfo: String?, showPayLoading: Boolean): Map<String, String> {
        val status = if (orderInfo.isNullOrBlank()) "4000" else "6001"
        val memo = if (status == "4000") "order info is empty" else "payment cancelled"
        return hashMapOf("resultStatus" to status, "result" to "", "memo" to memo)
    }
}
