/*
 * Runs a registration screen that requests an SMS code, lets the user reveal either password
 * field, and submits the form for invitation-code verification before moving to the next step.
 * Clicks wired in start() send requests through the presenter's getData and getData2, and results
 * come back through the View callbacks setData, setData2 and setError. The activity attaches
 * itself to the presenter during construction and detaches in onDestroy. A 60-second countdown
 * created in start() keeps the code button locked after a successful request, and an EventBus
 * event with code 10 closes the screen.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Toast

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity3
import com.prireto.yuewan.mvp.contract.RegisterContract
import com.prireto.yuewan.mvp.presenter.RegisterPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.eventBus.Event
import com.lzy.okgo.model.HttpParams

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class RegisterActivity : BaseActivity3(), RegisterContract.View {
    /**
     * Shows the returned message and starts the countdown, which relies on start() having already
     * assigned timer.
     */
    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        timer.start()
    }

    /**
     * Rereads all five fields at call time instead of reusing the values captured in the next
     * click, then forwards them to ImproveInformationActivity under the keys shown.
     */
    override fun setData2(info: String) {
        val phone = phone.text.toString()
        val code = code.text.toString()
        val password = pwd.text.toString()
        val repassword = pwd2.text.toString()
        val yq = yq_code.text.toString()
        startActivity<ImproveInformationActivity>(
            "phone" to phone,
            "password" to password,
            "repassword" to repassword,
            "invitation_code" to yq,
            "verifyCode" to code
        )
    }


    override fun initData() {

    }

    /**
     * Re-enables the code button that the get_code click disabled, so the user can request a code
     * again after a failure.
     */
    override fun setError() {
        get_code.isEnabled = true
    }

    /**
     * Although lazy, it is created during construction because the init block uses it at once,
     * before the views exist.
     */
    private val mPresenter: RegisterPresenter by lazy {
        RegisterPresenter(
            this
        )
    }

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int = R.layout.activity_register
    override fun useEventBus() = true
    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "注册"

    }

    /**
     * Each flag is 0 while its field is masked and 1 while its text is visible; every click on the
     * matching eye icon flips it.
     */
    private var state_pwd = 0
    private var state_pwd2 = 0
    /**
     * Assigned in start(), so setData and onDestroy need start() to have run first.
     */
    private lateinit var timer: CountDownTimer
    override fun start() {
        get_code.onClick {
            // 获取输入框内容
            val phone = phone.text.toString()
            if (phone.isNullOrBlank()) {
                Toast.makeText(this@RegisterActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
            } else {
                // Disabled before the request so repeated taps don't send duplicate requests; it
                // is enabled again by setError or by the timer's onFinish.
                get_code.isEnabled = false
                val params = HttpParams()
                params.put("mobile", phone)
                params.put("type", 1)
                mPresenter.getData("Api/Public/smsCode", params)
            }
        }
        check.onClick {
            if (state_pwd == 0) {
                state_pwd = 1
                check.setImageResource(R.mipmap.signin_ico_eye_open)
                pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // Switching the transformation method can move the cursor, so it is placed back at
                // the end of the text.
                pwd.setSelection(pwd.text.length)
            } else {
                check.setImageResource(R.mipmap.signin_ico_eye_close)
                pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                pwd.setSelection(pwd.text.length)
                state_pwd = 0
            }
        }
        check2.onClick {
            if (state_pwd2 == 0) {
                state_pwd2 = 1
                check2.setImageResource(R.mipmap.signin_ico_eye_open)
                pwd2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                //游标定位在输入框末尾位置
                pwd2.setSelection(pwd2.text.length)
            } else {
                check2.setImageResource(R.mipmap.signin_ico_eye_close)
                pwd2.transformationMethod = PasswordTransformationMethod.getInstance()
                pwd2.setSelection(pwd2.text.length)
                state_pwd2 = 0
            }
        }

        next.onClick {
            val phone = phone.text.toString()
            val code = code.text.toString()
            val password = pwd.text.toString()
            val repassword = pwd2.text.toString()
            val yq = yq_code.text.toString()

            val params = HttpParams()
            // The token is null when LoginUtils has no user.
            params.put("token", LoginUtils.getUser()?.token)
            params.put("invitation_code", yq)
            params.put("phone", phone)
            params.put("verify_code", code)
            params.put("password", password)
            params.put("repassword", repassword)
            mPresenter.getData2("Api/Public/invitation_code_verify", params)
        }
        // 60000 ms in total, ticking once every 1000 ms.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                get_code.text = "重新发送"
                get_code.isEnabled = true
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 59400 ms remaining shows "59s".
                get_code.text = "${millisUntilFinished / 1000}s"
            }
        }

    }

    /**
     * Accepts 6 to 30 ASCII letters and digits that mix both kinds: "abc123" passes, while
     * "123456", "abcdef" and "abc12" fail.
     */
    fun isPassword(password: String): Boolean {
        val pattern = Pattern.compile("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,30}\$")
        val matcher = pattern.matcher(password)
        return matcher.matches()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // Events with any other code are ignored.
        if (messageEvent.code == 10) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from updating the button after the screen is
        // destroyed.
        timer.cancel()
        mPresenter.detachView()
    }

}
