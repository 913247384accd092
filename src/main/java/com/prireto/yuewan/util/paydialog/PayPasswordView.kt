/*
 * Builds the pay-password panel in code: a title row with a cancel label, an optional amount line,
 * and a numeric password field capped at six characters. The caller takes the layout from
 * getView() and shows it. The panel only reports cancel and completed input through OnPayListener.
 */
package com.prireto.yuewan.util.paydialog

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 支付密码输入: a 6-digit password field built in code. The sixth digit hands the password to
 * onSurePay; 取消 calls onCancelPay. A blank monney shows no amount line.
 */
class PayPasswordView private constructor(monney: String, activity: Activity, listener: OnPayListener) {

    private val view: View

    init {
        // Converts 16 dp to pixels with the screen density, for example 32 px at density 2.0.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Color.WHITE)
        layout.setPadding(padding, padding, padding, padding)

        val top = LinearLayout(activity)
        val title = TextView(activity)
        title.text = "请输入支付密码"
        title.textSize = 17f
        title.setTextColor(Color.parseColor("#333333"))
        top.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val cancel = TextView(activity)
        cancel.text = "取消"
        cancel.textSize = 15f
        // The cancel label only notifies the listener; nothing here hides the panel.
        cancel.setOnClickListener { listener.onCancelPay() }
        top.addView(cancel)
        layout.addView(top)

        if (monney.isNotBlank()) {
            val price = TextView(activity)
            price.text = "¥$monney"
            price.textSize = 22f
            price.gravity = Gravity.CENTER
            layout.addView(price)
        }

        val password = EditText(activity)
        password.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // LengthFilter stops input at six characters, so afterTextChanged never sees more than
        // six.
        password.filters = arrayOf(InputFilter.LengthFilter(6))
        password.gravity = Gravity.CENTER
        password.hint = "6位数字密码"
        password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Fires each time an edit leaves exactly six digits. Deleting the last digit and
                // typing one again calls onSurePay a second time.
                if (s != null && s.length == 6) {
                    listener.onSurePay(s.toString())
                }
            }
        })
        layout.addView(password)
        view = layout
    }

    fun getView(): View {
        return view
    }

    interface OnPayListener {
        fun onCancelPay()

        fun onSurePay(pay_password: String)
    }

    companion object {
        /**
         * Each call builds a new panel and view; nothing is cached between calls.
         */
        fun getInstance(monney: String, activity: Activity, listener: OnPayListener): PayPasswordView {
            return PayPasswordView(monney, activity, listener)
        }
    }
}
