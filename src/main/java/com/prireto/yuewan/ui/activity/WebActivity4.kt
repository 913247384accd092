/*
 * Loads the page named by the url extra into the WebView and shows the title extra in the bar. The
 * page comes from loadUrl, not from a presenter request. The presenter is attached at construction
 * and detached in onDestroy, and setData can still replace the title and body.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.WebBean
import com.prireto.yuewan.mvp.contract.WebContract
import com.prireto.yuewan.mvp.presenter.WebPresenter
import com.prireto.yuewan.util.WebSettingUtils
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class WebActivity4 : BaseActivity(), WebContract.View {
    private val mPresenter: WebPresenter by lazy {
        WebPresenter(this@WebActivity4)
    }

    init {
        mPresenter.attachView(this@WebActivity4)
    }

    override fun start() {

    }

    override fun setData(info: WebBean) {
        tv_title.text = info.title
        web.loadDataWithBaseURL(null, info.content, "text/html", "UTF-8", null)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        // This title comes from the intent; a later setData call would overwrite it with the
        // WebBean title.
        tv_title.text = intent.getStringExtra("title")
    }

    override fun initData() {
        var url = intent.getStringExtra("url")
        web.loadUrl(url)
        WebSettingUtils.setWebSetting(this, web)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId() = R.layout.activity_web

}
