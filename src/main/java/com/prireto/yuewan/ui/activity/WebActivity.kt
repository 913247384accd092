/*
 * Shows an article in a WebView. The category_id extra is sent through WebPresenter to
 * Api/Public/article_info, and the WebBean it returns fills the title bar and the page body. The
 * presenter is attached when the activity is constructed and detached in onDestroy.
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

class WebActivity : BaseActivity(), WebContract.View {
    private val mPresenter: WebPresenter by lazy {
        WebPresenter(this@WebActivity)
    }

    /**
     * Reading mPresenter here forces the lazy delegate to run, so the presenter is created and
     * holds this view during construction.
     */
    init {
        mPresenter.attachView(this@WebActivity)
    }

    override fun start() {

    }

    override fun setData(info: WebBean) {
        tv_title.text = info.title
        web.loadDataWithBaseURL(null, info.content, "text/html", "UTF-8", null)
    }

    override fun initView() {
        iv_left.onClick { finish() }
    }

    override fun initData() {
        var id = intent.getStringExtra("category_id")
        var httpParams = HttpParams()
        httpParams.put("category_id", id)
        mPresenter.getData("Api/Public/article_info", httpParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId() = R.layout.activity_web
}
