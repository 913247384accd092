package com.prireto.yuewan.base

/**
 * V is contravariant, so a presenter can attach subtype views.
 */
interface IPresenter<in V:IBaseView> {
    /**
     * 建立view与P的关联
     *
     * @param mRootView root view
     */
    fun attachView(mRootView: V)

    /**
     * 销毁P中View的引用
     */
    fun detachView()
}
