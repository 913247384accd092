package com.prireto.yuewan.util

/**
 * The Alipay result map: resultStatus ("9000" paid, "8000" being confirmed, else not paid), result, memo.
 * Read as properties or Java-style through getResultStatus()/getResult().
 */
class PayResult(rawResult: Map<String, String>?) {
    @JvmField val resultStatus: String? = rawResult?.get("resultStatus")
    @JvmField val result: String? = rawResult?.get("result")
    @JvmField val memo: String? = rawResult?.get("memo")

    fun getResultStatus() = resultStatus
    fun getResult() = result
}
