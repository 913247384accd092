/*
 * Displays a web page in an embedded view, taking the page address from the intent extra "url" and
 * the header text from "title"; the back arrow closes the screen. The presenter is attached at
 * construction and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.AboutContract
import com.prireto.yuewan.mvp.presenter.AboutPresenter
import com.prireto.yuewan.util.WebSettingUtils
import kotlinx.android.synthetic.main.activity_about.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AboutActivity : BaseActivity(), AboutContract.View {
    private val mPresenter by lazy {
        AboutPresenter(this)
    }

    /**
     * Touching mPresenter here forces its lazy creation during construction, before any lifecycle
     * callback runs.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = intent.getStringExtra("title")
    }

    override fun initData() {
        val url = intent.getStringExtra("url")
        web.loadUrl(url)
        WebSettingUtils.setWebSetting(this, web)
    }

    override fun start() {

    }

    override fun setData(info: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


}
