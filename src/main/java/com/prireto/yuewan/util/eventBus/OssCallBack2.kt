package com.prireto.yuewan.util.eventBus

/**
 * Result of an OSSOperUtils2 upload, called off the UI thread.
 */
interface OssCallBack2 {
    fun onSuccess()
    fun onFailure()
}
