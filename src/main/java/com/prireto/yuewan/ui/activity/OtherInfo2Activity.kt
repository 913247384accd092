/*
 * Shows another member's profile and lets the viewer block or report them. initData reads
 * member_id from the intent and asks the presenter for the profile, which comes back through
 * setData to fill the labels, set the gender badge and store is_black. start wraps a ReportDialog3
 * in an XPopup, and its block action posts to the blacklist endpoint. That reply arrives in
 * setData2, which shows it and reloads the profile.
 */
package com.prireto.yuewan.ui.activity

import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.OtherInfoBean
import com.prireto.yuewan.mvp.contract.OtherInfo2Contract
import com.prireto.yuewan.mvp.presenter.OtherInfo2Presenter
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.ReportCallBack
import com.prireto.yuewan.util.ReportDialog3
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_other_info2.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class OtherInfo2Activity : BaseActivity(), OtherInfo2Contract.View {
    private val mPresenter by lazy { OtherInfo2Presenter(this) }
    private var xDialog: BasePopupView? = null
    private var dialog: ReportDialog3? = null
    /**
     * Holds the blacklist flag from the latest profile and stays empty until setData runs.
     */
    var is_black = ""
    @JvmName("isBlack") fun is_black() = is_black
    override fun layoutId(): Int {
        return R.layout.activity_other_info2
    }
    var memberId = ""


    /**
     * Running attachView during construction binds the lazy presenter before any lifecycle
     * callback can reach it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: OtherInfoBean) {
        sg.text = "${info.height}cm-${info.weight}kg  ${info.constellation}"
        is_black = info.is_black

        age.text=info.age
        description.text=info.signature
        credit.text = "信用积分:  ${info.credit_score}"
        // Only the exact string "0" counts as unverified, so an empty or other value shows as
        // verified.
        if (info.is_career_auth=="0"){
            authentication.text="行业未认证"
        }else{
            authentication.text="行业已认证"
        }
        adr.text=info.region_name
        val ctx = this
        // Only "1" gets the male badge and every other value, including empty, gets the female
        // one.
        if (info.sex == "1") {
            age.backgroundResource = R.drawable.bg_1099
            DrawableUtils.setTextImage(ctx, R.mipmap.signin_ico_sex_men_n, age, 0)
        } else {
            age.backgroundResource = R.drawable.bg_10r
            DrawableUtils.setTextImage(ctx, R.mipmap.signin_ico_sex_women_n, age, 0)
        }
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text="**"
        // The safe calls do nothing if start has not yet built the dialog and popup.
        iv_setting.onClick {
            xDialog?.show()
            dialog?.setBlack()
        }
    }

    override fun initData() {
        memberId = intent.getStringExtra("member_id")
        getNet()

    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("member_id", memberId)
        mPresenter.getData("Api/User/get_member_base", params)
    }

    override fun start() {
        // The current is_black string is handed over here, so reassigning the field later does not
        // change this argument.
        dialog = ReportDialog3(this, is_black, object : ReportCallBack {
            override fun onCancle() {
                xDialog?.dismiss()

            }

            override fun block() {
                xDialog?.dismiss()
                val params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("member_id", memberId)
                mPresenter.getData2("Api/Index/addBlackList", params)

            }

            override fun inform() {
                xDialog?.dismiss()
                // Reports about the member as a whole pass "0" for both type and item_id.
                startActivity<InformActivity>("member_id" to memberId, "type" to "0", "item_id" to "0")

            }
        })
        xDialog = XPopup.Builder(this)
                .setPopupCallback(object : SimpleCallback() {
                })
                .hasShadowBg(true)
                .moveUpToKeyboard(true)
                .asCustom(dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * The server message is shown, then getNet refetches the profile so is_black matches the new
     * blacklist state.
     */
    override fun setData2(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        getNet()
    }
}
