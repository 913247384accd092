/*
 * Shows the privacy settings screen, setting its title and closing the activity when the left icon
 * is tapped. The presenter is attached at construction and detached in onDestroy, while setData,
 * start and initData have no body, so nothing is loaded or displayed from it.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.SettingPrivacyContract
import com.prireto.yuewan.mvp.presenter.SettingPrivacyPresenter
import kotlinx.android.synthetic.main.activity_setting_privacy.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingPrivacyActivity : BaseActivity(), SettingPrivacyContract.View {

    private val mPresenter by lazy { SettingPrivacyPresenter(this) }

    override fun setData(info: String) {

    }

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_setting_privacy
    }

    override fun start() {

    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text="隐私设置"
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    override fun initData() {
    }
}
