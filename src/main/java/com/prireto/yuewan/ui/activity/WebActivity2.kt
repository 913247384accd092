/*
 * Shows article details in a WebView. The article_id extra is sent through WebPresenter to
 * Api/Public/article_details, and setData puts the WebBean title and HTML content on screen. The
 * presenter is attached at construction and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.WebBean
import com.prireto.yuewan.mvp.contract.WebContract
import com.prireto.yuewan.mvp.presenter.WebPresenter
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class WebActivity2 : BaseActivity(), WebContract.View {
    private val mPresenter: WebPresenter by lazy {
        WebPresenter(this@WebActivity2)
    }

    /**
     * Touching the lazy mPresenter here creates it and attaches this view during construction.
     */
    init {
        mPresenter.attachView(this@WebActivity2)
    }

    override fun start() {

    }

    override fun setData(info: WebBean) {
        tv_title.text = info.title
        // With a null base URL, the HTML loads against about:blank, so relative links and image
        // paths in content do not resolve.
        web.loadDataWithBaseURL(null, info.content, "text/html", "UTF-8", null)
    }

    override fun initView() {
        iv_left.onClick { finish() }
    }

    override fun initData() {
        var id = intent.getStringExtra("article_id")
        var httpParams = HttpParams()
        httpParams.put("article_id", id)
        mPresenter.getData("Api/Public/article_details", httpParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId() = R.layout.activity_web
}
