/*
 * Shows the guild verification status from intent extras. A guild_audit value of "1" shows the
 * in-review image and hides the retry button and the reason. Any other value shows the failure
 * image, the reason taken from the "cause" extra and a button leading to SocietyUnionActivity.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.ApproveContract
import com.prireto.yuewan.mvp.presenter.ApprovePresenter
import kotlinx.android.synthetic.main.activity_approve.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ApproveActivity : BaseActivity(), ApproveContract.View {
    private val mPresenter by lazy { ApprovePresenter(this) }
    private var cause2 = ""

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId() = R.layout.activity_approve

    override fun start() {
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "公会认证"
    }

    override fun initData() {
        // A missing extra yields null, which is not "1", so it takes the failure branch.
        if (intent.getStringExtra("guild_audit") == "1") {
            iamge.setImageResource(R.mipmap.verify_img_inreview)
            next.visibility = View.GONE
            cause.visibility = View.GONE
            state.text = "资料审核中，公会审核专员将在三个工作日内与您联系，请耐心等待。"
        } else {
            iamge.setImageResource(R.mipmap.verify_img_fail)
            cause2 = intent.getStringExtra("cause")
            cause.text = "原因:$cause2"
            state.text = "资料审核未通过"
            next.visibility = View.VISIBLE
            cause.visibility = View.VISIBLE
        }
        // The listener is set in both branches, but the button is visible only after a failure.
        next.onClick {
            startActivity<SocietyUnionActivity>()
        }
    }

    /**
     * Left empty, so nothing the presenter passes here changes this screen.
     */
    override fun setData(info: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
