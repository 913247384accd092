/*
 * Loads the page named by the url extra straight into the WebView and hides the title. initData
 * makes no presenter request here. The presenter is still attached at construction and detached in
 * onDestroy, and setData renders any WebBean it is handed.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.WebBean
import com.prireto.yuewan.mvp.contract.WebContract
import com.prireto.yuewan.mvp.presenter.WebPresenter
import com.prireto.yuewan.util.WebSettingUtils
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class WebActivity3 : BaseActivity(), WebContract.View {
    private val mPresenter: WebPresenter by lazy {
        WebPresenter(this@WebActivity3)
    }

    init {
        mPresenter.attachView(this@WebActivity3)
    }

    override fun start() {

    }

    override fun setData(info: WebBean) {
        tv_title.text = info.title
        web.loadDataWithBaseURL(null, info.content, "text/html", "UTF-8", null)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        // INVISIBLE, not GONE, keeps the title's space in the bar, so the surrounding views keep
        // their positions.
        tv_title.visibility= View.INVISIBLE
    }

    override fun initData() {
        var url = intent.getStringExtra("url")
        web.loadUrl(url)
        // These WebView settings are applied after loadUrl has been called on the same view.
        WebSettingUtils.setWebSetting(this, web)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId() = R.layout.activity_web

}
