/*
 * Holds the view for an MVP presenter. attachView stores it, and detachView clears it and cancels
 * OkGo requests tagged with the context. checkViewAttached lets subclasses fail with a
 * RuntimeException when no view is set.
 */
package com.prireto.yuewan.base

import android.content.Context

import com.lzy.okgo.OkGo

open class BasePresenter<V : IBaseView>(val mContext: Context) : IPresenter<V> {


    var mRootView: V? = null
        private set

    override fun attachView(mRootView: V) {
        this.mRootView = mRootView
    }

    /**
     * For views passed as IBaseView; the view must still implement V.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("attachBaseView")
    fun attachView(mRootView: IBaseView) {
        // The cast is unchecked, so a view that does not implement V is accepted here and fails
        // later where it is used as V.
        attachView(mRootView as V)
    }

    override fun detachView() {
        this.mRootView = null
        // Only requests tagged with this same context object are cancelled.
        OkGo.getInstance().cancelTag(mContext)
    }

    private val isViewAttached: Boolean
        get() = mRootView != null

    fun checkViewAttached() {
        if (!isViewAttached) throw MvpViewNotAttachedException()
    }

    private class MvpViewNotAttachedException : RuntimeException("Please call IPresenter.attachView(IBaseView) before" + " requesting data to the IPresenter")
}
