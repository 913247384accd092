/*
 * Withdraws the user's balance to an Alipay account. initData reads the available amount and a
 * reminder text from the intent extras, and the submit button checks the amount, the pay-password
 * flag and the three input fields in turn before opening a password dialog. The dialog's confirm
 * callback sends the saved fields and the password through the presenter, whose setData reply is
 * shown as a toast before the screen closes. A text watcher on the amount field keeps it to two
 * decimals and tidies leading zeros. The presenter is attached in init and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.CashOutContract
import com.prireto.yuewan.mvp.presenter.CashOutPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.paydialog.DialogWidget
import com.prireto.yuewan.util.paydialog.PayPasswordView
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_cash_out.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CashOutActivity : BaseActivity(), CashOutContract.View {
    /**
     * Created lazily, but the init block below touches it, so it is built as soon as the activity
     * is constructed.
     */
    private val mPresenter: CashOutPresenter by lazy { CashOutPresenter(this) }
    /**
     * Holds the open password dialog; both dialog callbacks dismiss it and null it, so the next
     * tap builds a fresh one.
     */
    private var mDialogWidget: DialogWidget? = null
    /**
     * These three are filled on the submit tap and read later by onSurePay, so they must be set
     * before the dialog is shown.
     */
    var money = ""
    var alipay_name = ""
    var alipay_account = ""

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_cash_out
    }

    override fun start() {

    }

    /**
     * Receives the presenter's reply to the withdraw request: the text is toasted and the screen
     * closes.
     */
    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "提现"
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val user_money = intent.getStringExtra("user_money")
        val withdrawal_remind = intent.getStringExtra("withdrawal_remind")
        ts2.text = withdrawal_remind
        use_price.text = "可提现金额：￥" + user_money
        logo_in.onClick {
            // A blank available amount, or one not above zero, stops the flow here.
            if (user_money.isNullOrBlank() || !(user_money.toDouble() > 0)) {
                Toast.makeText(this@CashOutActivity, "可提现金额不足", Toast.LENGTH_SHORT).show()
            } else {
                // Only the stored value "0" sends the user to set a pay password; any other value
                // goes on to the form.
                if (PreferenceUtils.getString("is_pay_pwd") == "0") {
                    Toast.makeText(this@CashOutActivity, "请先设置支付密码", Toast.LENGTH_SHORT)
                        .show()
                    startActivity<AmendPayActivity>()
                } else {
                    money = price.text.toString()
                    alipay_name = name.text.toString()
                    alipay_account = account.text.toString()
                    // Checked in order amount, name, account; the first blank one shows its toast
                    // and nothing else runs.
                    if (money.isBlank()) {
                        Toast.makeText(this@CashOutActivity, "提现金额不能为空", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        if (alipay_name.isBlank()) {
                            Toast.makeText(this@CashOutActivity, "请输入真实姓名", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            if (alipay_account.isBlank()) {
                                Toast.makeText(
                                    this@CashOutActivity,
                                    "请输入支付宝账号",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // The dialog's content view, with its pay listener, comes from
                                // getDecorViewDialog.
                                mDialogWidget = DialogWidget(this@CashOutActivity, getDecorViewDialog())
                                mDialogWidget?.show()
                            }
                        }
                    }
                }
            }
        }
        // Keeps the amount to two decimals and normalizes leading zeros / a bare "."
        price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {

            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int, count: Int,
            ) {
                if (s.toString().contains(".")) {
                    // Counts digits after the dot: for "12.345" the dot is at 2 and 6-1-2=3 > 2,
                    // so the text is cut to "12.34" and the cursor put at its end.
                    if (s.length - 1 - s.toString().indexOf(".") > 2) {
                        val s1 = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3)
                        // setText runs this watcher again; on the trimmed text no rule matches, so
                        // it stops there.
                        price.setText(s1)
                        price.setSelection(s1.length)
                    }
                }
                val trim = s.toString().trim { it <= ' ' }
                // A lone "." becomes "0." with the cursor after the dot at position 2.
                if (trim == ".") {
                    val s2 = "0$s"
                    price.setText(s2)
                    price.setSelection(2)
                }
                // A leading zero may only be followed by a dot: "05" has second char "5", so it is
                // reset to "0" with the cursor at 1, while "0." is kept.
                if (s.toString().startsWith("0")){
                    val s3 = s.toString().trim { it <= ' ' }
                    if (s3.length > 1){
                        val s4 = s.toString().substring(1, 2)
                        if (s4 != "."){
                            price.setText(s.subSequence(0,1))
                            price.setSelection(1)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun getDecorViewDialog(): View {
        val instance = PayPasswordView.getInstance("", this,
            object : PayPasswordView.OnPayListener {
                override fun onCancelPay() {
                    mDialogWidget?.dismiss()
                    mDialogWidget = null
                }

                // Closes the dialog first, then sends the login token, the saved form fields and
                // the typed password to the withdraw endpoint; the reply comes back through
                // setData.
                override fun onSurePay(pay_password: String) {
                    mDialogWidget?.dismiss()
                    mDialogWidget = null
                    val params = HttpParams()
                    params.put("token", LoginUtils.user?.token)
                    params.put("money", money)
                    params.put("alipay_name", alipay_name)
                    params.put("alipay_account", alipay_account)
                    params.put("pay_password", pay_password)
                    mPresenter.getData("Api/Withdraw/withdraw", params)
                }
            })
        return instance.getView()
    }

    /**
     * Detaching the presenter here pairs with the attachView call in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
