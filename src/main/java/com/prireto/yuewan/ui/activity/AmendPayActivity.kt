/*
 * Lets the user change a payment password: the phone field is prefilled from the logged-in user,
 * an SMS code can be requested with a 60-second resend countdown, and the form is checked before
 * phone, code and the new password are sent through the presenter. The presenter reports back
 * through setData2 once a code is requested, which starts the countdown. It calls setError on
 * failure, which re-enables the code button. It calls setData on success, which stores the
 * pay-password flag and closes the screen.
 */
package com.prireto.yuewan.ui.activity

import android.os.CountDownTimer
import android.widget.TextView
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.AmendPayContract
import com.prireto.yuewan.mvp.presenter.AmendPayPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_amend_pay.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AmendPayActivity : BaseActivity(), AmendPayContract.View {
    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        // Writes "1" under the is_pay_pwd preference key before finishing, so the stored flag
        // reflects that a payment password now exists.
        PreferenceUtils.putString("is_pay_pwd", "1")
        finish()

    }

    override fun setData2(info: String) {
        timer.start()
    }

    override fun setError() {
        // Reverses the disabling done when the code button was clicked, so the user can request a
        // code again after a failure.
        findViewById<TextView>(R.id.get_code).isEnabled = true
    }

    private val mPresenter by lazy { AmendPayPresenter(this) }

    init {
        // Runs during construction, before onCreate, so the lazy presenter is created and attached
        // before any view callback can fire.
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_amend_pay
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "修改支付密码"
    }

    override fun initData() {
        // Prefills the phone field with the logged-in user's number when one exists; the field
        // stays editable.
        pwd2.setText(LoginUtils.getUser()?.phone)
        amend.onClick {
            val phone = pwd2.text.toString()
            val code = pwd3.text.toString()
            val pwd4 = pwd4.text.toString()

            // Only the first failing check shows a message; for example, a blank phone with a
            // blank code reports only the phone.
            when {
                phone.isBlank() -> {
                    Toast.makeText(this@AmendPayActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                }
                code.isBlank() -> {
                    Toast.makeText(this@AmendPayActivity, "请输入验证码", Toast.LENGTH_SHORT).show()
                }
                pwd4.isBlank() -> {
                    Toast.makeText(this@AmendPayActivity, "请输入6位数字密码", Toast.LENGTH_SHORT).show()
                }
                pwd4.length != 6 -> {
                    Toast.makeText(this@AmendPayActivity, "请输入6位数字密码", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    val params = HttpParams()
                    params.put("token", LoginUtils.getUser()?.token)
                    params.put("phone", phone)
                    params.put("verify_code", code)
                    params.put("password", pwd4)
                    mPresenter.getData("Api/User/edit_pay_password", params)
                }
            }
        }
    }

    override fun start() {
        get_code.onClick {
            val phone = pwd2.text.toString()
            when {
                phone.isBlank() -> {
                    Toast.makeText(this@AmendPayActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    // Disabled here so repeat taps send no further requests; it is re-enabled by
                    // setError or by the timer's onFinish.
                    get_code.isEnabled = false
                    val params = HttpParams()
                    params.put("mobile", phone)
                    params.put("type", 5)
                    mPresenter.getData2("Api/Public/smsCode", params)

                }
            }
        }

        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division shows whole seconds left, e.g. 59999 ms gives "59s".
                get_code.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                get_code.isEnabled = true
                get_code.text = "重新发送"
            }
        }
    }

    /**
     * Assigned only in start(), so setData2 and onDestroy assume start() has already run; before
     * that, reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var timer: CountDownTimer

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from touching views of the destroyed screen;
        // detaching afterwards ends the presenter's link to this view.
        timer.cancel()
        mPresenter.detachView()
    }
}
