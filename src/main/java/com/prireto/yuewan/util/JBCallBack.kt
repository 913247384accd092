/*
 * Abstract, so implementations extend it and must supply both handlers.
 */
package com.prireto.yuewan.util

/**
 * JBDialog 回调
 */
abstract class JBCallBack {
    abstract fun onQD()
    abstract fun onCancle()
}
