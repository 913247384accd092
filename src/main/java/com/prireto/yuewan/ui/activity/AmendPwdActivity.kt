/*
 * Lets the user change their login password. A button reads three text fields and checks them on
 * the device. Only when all three are filled and the two new entries match does it send them, with
 * the stored token, to the presenter. The presenter is attached when the activity is constructed
 * and detached in onDestroy. setData shows the given text and closes the screen.
 */
package com.prireto.yuewan.ui.activity

import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.AmendPwdContract
import com.prireto.yuewan.mvp.presenter.AmendPwdPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_amend_pwd.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AmendPwdActivity : BaseActivity(), AmendPwdContract.View {
    /**
     * Created lazily on first access, which happens in the init block right below.
     */
    private val mPresenter by lazy { AmendPwdPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        // The screen closes after any message passed here, not only after a success.
        finish()
    }

    override fun layoutId() = R.layout.activity_amend_pwd

    override fun start() {
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "修改登录密码"
    }

    override fun initData() {
        amend.onClick {
            val s = pwd2.text.toString()
            val s1 = pwd3.text.toString()
            val s2 = pwd4.text.toString()
            // Checks run in order and the first failing one shows its toast and stops; for
            // example, new "a" and confirm "b" pass the blank checks but hit the mismatch branch,
            // so no request is made.
            when {
                s.isBlank() -> Toast.makeText(this@AmendPwdActivity, "请输入原密码", Toast.LENGTH_SHORT).show()
                s1.isBlank() -> Toast.makeText(this@AmendPwdActivity, "请输入新密码", Toast.LENGTH_SHORT).show()
                s2.isBlank() -> Toast.makeText(this@AmendPwdActivity, "请再次输入新密码", Toast.LENGTH_SHORT).show()
                s1 != s2 -> Toast.makeText(this@AmendPwdActivity, "密码输入不一致", Toast.LENGTH_SHORT).show()

                else -> {
                    val params = HttpParams()
                    // user?.token gives null when no user is stored.
                    params.put("token", LoginUtils.user?.token)
                    params.put("old_password", s)
                    params.put("new_password", s1)
                    params.put("confirm_password", s2)
                    mPresenter.getData("Api/User/editPassword", params)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
