/*
 * The interface form of the same two handlers, so implementers can also extend another class.
 */
package com.prireto.yuewan.util

/**
 * JBDialog2 回调
 */
interface JBCallBack2 {
    fun onQD()
    fun onCancle()
}
