/*
 * Shows the settings screen, with the cache size and a way to clear it, links to other settings
 * screens, and a logout flow. Logout runs in stages: the logout button sends the token through
 * SettingPresenter, and whichever view callback the presenter fires leads to the same confirmation
 * dialog. After confirmation, the push alias is updated and the chat session is logged out. The
 * app then returns to LoginActivity on a fresh task. The presenter is attached at construction and
 * detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.widget.Toast

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.huanxin.DemoHelper
import com.prireto.yuewan.mvp.contract.SettingContract
import com.prireto.yuewan.mvp.presenter.SettingPresenter
import com.prireto.yuewan.ui.fragment.TagAliasOperatorHelper
import com.prireto.yuewan.util.CleanDataUtils
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.hyphenate.EMCallBack
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.clearTask
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity(), SettingContract.View {

    /**
     * Counter passed with each alias request; it is increased before use, so the first request
     * carries 2 and each later one a new value.
     */
    private var sequence = 1
    private val mPresenter by lazy{ SettingPresenter(this) }

    init {
        // Runs at construction, so the lazy presenter is created and attached before any callback
        // can reach setData or setError.
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int  = R.layout.activity_setting
    override fun start() {
    }

    /**
     * The confirmation is offered even when the online-status request fails, so a server error
     * never blocks logout.
     */
    override fun setError() {
        out()
    }

    override fun setData(info: String) {
        out()
    }

    /**
     * Re-enables the button before the dialog shows. The push alias is removed only once the user
     * confirms; that throws if there is no logged-in user.
     */
    private fun out(){
        out.isEnabled = true
        DialogUtils.newInstance().Show(this, "确定要退出登录吗?", object : DialogCallBack {
            override fun onConfirm() {
                setAlias(LoginUtils.getUser()?.id!!)
                DemoHelper.getInstance().logout(true, object : EMCallBack {
                    override fun onSuccess() {
                        // View changes and navigation go through runOnUiThread, which runs them on
                        // the main thread whichever thread delivers the callback.
                        runOnUiThread {
                            LoginUtils.logout()
                            // newTask plus clearTask empties the back stack, so Back from the
                            // login screen cannot return here.
                            startActivity(intentFor<LoginActivity>().newTask().clearTask())
                            finish()
                            out.isEnabled = true
                        }
                    }

                    // A failed chat logout still clears the local login and goes to the login
                    // screen, the same as onSuccess.
                    override fun onError(p0: Int, p1: String?) {
                        dialog_main?.dismiss()
                        runOnUiThread {
                            LoginUtils.logout()
                            startActivity(intentFor<LoginActivity>().newTask().clearTask())
                            finish()
                            out.isEnabled = true
                        }
                    }

                    override fun onProgress(p0: Int, p1: String?) {
                    }

                })

            }
        })
    }
    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "设置"
    }

    override fun initData() {
        // Read once when data is initialised and again after clearing, so the label shows the size
        // left after clearing.
        tv_hc.text = CleanDataUtils.getTotalCacheSize(this)
        tv_hc.onClick {
            DialogUtils.newInstance().Show(this@SettingActivity, "确定要清除缓存吗?", object : DialogCallBack {
                override fun onConfirm() {
                    CleanDataUtils.clearAllCache(this@SettingActivity)
                    tv_hc.text = CleanDataUtils.getTotalCacheSize(this@SettingActivity)
                    Toast.makeText(this@SettingActivity, "清空成功", Toast.LENGTH_SHORT).show()
                }
            })
        }
        tv_ys.onClick {
            startActivity<PrivacySettingActivity>()
        }
        tv_info.onClick {
            startActivity<MessageRemindActivity>()
        }
        tv_blacklist.onClick {
            startActivity<BlacklistActivity>()
        }
        tv_about.onClick {
            startActivity<AboutOurActivity>()
        }
        tv_pwd.onClick {
            startActivity<AmendPwdActivity>()
        }
        tv_pwd2.onClick {
            startActivity<AmendPayActivity>()
        }
        out.onClick {
            val params = HttpParams()
            params.put("token", LoginUtils.getUser()?.token)
            mPresenter.getData("Api/Index/handleOnline", params)
            // Disabled until the presenter calls back, so repeated taps cannot send the request
            // again while one is pending.
            out.isEnabled = false
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    /**
     * Builds an alias-only request with the given alias and hands it to TagAliasOperatorHelper
     * under a fresh sequence number.
     */
    private fun setAlias(alias: String) {
        val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
        tagAliasBean.action = 3
        sequence++
        tagAliasBean.alias = alias
        tagAliasBean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(applicationContext, sequence, tagAliasBean)
    }
}
