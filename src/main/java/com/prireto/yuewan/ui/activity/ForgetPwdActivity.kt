/*
 * Runs the password-reset screen: the user enters a phone number, asks for an SMS code, then
 * submits that code with a new password typed twice. Click handlers set up in initData build
 * HttpParams and pass them to ForgetPwdPresenter. The presenter answers through setData (reset
 * done, screen closes), setData2 (code sent, countdown starts) or setError (code button usable
 * again). The countdown timer is lateinit and built in start(), so start() must run before
 * setData2 or onDestroy use it.
 */
package com.prireto.yuewan.ui.activity

import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity3
import com.prireto.yuewan.mvp.contract.ForgetPwdContract
import com.prireto.yuewan.mvp.presenter.ForgetPwdPresenter
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_forget_pwd.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

//忘记密码
class ForgetPwdActivity : BaseActivity3(), ForgetPwdContract.View {
    /**
     * Lazy, so the presenter is first built when init attaches this view to it.
     */
    private val mPresenter: ForgetPwdPresenter by lazy { ForgetPwdPresenter(this) }

    private lateinit var timer: CountDownTimer

    /**
     * Holds the code button's text from before the countdown so onFinish can restore it; while
     * null, onFinish leaves the last tick's text in place.
     */
    private var codeLabel: CharSequence? = null

    /**
     * 0 means the field is masked and 1 means it shows plain text; state_pwd2 does the same for
     * pwd2 and check2.
     */
    private var state_pwd = 0
    private var state_pwd2 = 0

    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: String) {
        toast(info)
        finish()
    }

    override fun setData2(info: String) {
        toast(info)
        // Saved before the timer starts, since each tick overwrites the button text.
        codeLabel = get_code.text
        timer.start()
    }

    /**
     * Only undoes the disable done when the code was requested, so the user can ask for a code
     * again.
     */
    override fun setError() {
        get_code.isEnabled = true
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "忘记密码"
    }

    override fun initData() {
        check.onClick {
            if (state_pwd == 0) {
                state_pwd = 1
                check.setImageResource(R.mipmap.signin_ico_eye_open)
                pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()//文本显示的是明文
                pwd.setSelection(pwd.text.length) //将光标移至文字末尾
            } else {
                check.setImageResource(R.mipmap.signin_ico_eye_close)
                pwd.transformationMethod = PasswordTransformationMethod.getInstance()//文本显示为点
                pwd.setSelection(pwd.text.length)
                state_pwd = 0
            }
        }
        check2.onClick {
            if (state_pwd2 == 0) {
                state_pwd2 = 1
                check2.setImageResource(R.mipmap.signin_ico_eye_open)
                pwd2.transformationMethod = HideReturnsTransformationMethod.getInstance()//文本显示的是明文
                pwd2.setSelection(pwd2.text.length) //将光标移至文字末尾
            } else {
                check2.setImageResource(R.mipmap.signin_ico_eye_close)
                pwd2.transformationMethod = PasswordTransformationMethod.getInstance()//文本显示为点
                pwd2.setSelection(pwd2.text.length)
                state_pwd2 = 0
            }
        }

        get_code.onClick {
            val username = phone.text.toString()
            if (username.isBlank()) {
                toast("请输入手机号")
            } else {
                // Stays disabled until setError or the countdown's end re-enables it, which blocks
                // repeat requests while one is pending.
                get_code.isEnabled = false
                val params = HttpParams()
                params.put("mobile", username)
                params.put("type", 2)
                mPresenter.getData2("Api/Public/smsCode", params)
            }
        }
        logo_in.onClick {
            val username = phone.text.toString()
            val vericode = code.text.toString()
            val password2 = pwd2.text.toString()
            val password = pwd.text.toString()
            // Checks run in order and only the first failing one shows a message; the request is
            // sent only when every field is filled and both passwords match.
            if (username.isBlank()) {
                toast("请输入手机号")
            } else if (vericode.isBlank()) {
                toast("请输入验证码")
            } else if (password.isBlank()) {
                toast("请输入新密码")
            } else if (password2.isBlank()) {
                toast("请再次输入密码")
            } else if (password != password2) {
                toast("密码输入不一致")
            } else {
                val params = HttpParams()
                params.put("username", username)
                params.put("verify_code", vericode)
                params.put("new_password", password)
                params.put("confrim_password", password2)
                mPresenter.getData("Api/Public/forgetPassword", params)
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_forget_pwd

    override fun start() {
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(l: Long) {
                // Integer division floors the remaining milliseconds, so 45300 ms left shows
                // "45s".
                get_code.text = "${l / 1000}s"
            }

            override fun onFinish() {
                codeLabel?.let { get_code.text = it }
                get_code.isEnabled = true
            }
        }
    }

    override fun onDestroy() {
        // Cancelled before the activity goes away so no later tick or finish callback writes to
        // its views.
        timer.cancel()
        super.onDestroy()
        //调用Mypresenter中的销毁的方法
        mPresenter.detachView()
    }
}
