/*
 * Shows the user's profile screen. start() requests personal data from the presenter with the
 * stored login token, and setData, the view callback, fills the views from the returned bean and
 * keeps it in bean. The presenter is created lazily, attached in the init block and detached in
 * onDestroy. An event with code 13, handled on the main thread, repeats the request so the screen
 * reloads.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.mvp.contract.MyInfoContract
import com.prireto.yuewan.mvp.presenter.MyInfoPresenter
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.Event
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_my_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyInfoActivity : BaseActivity(), MyInfoContract.View {
    private val mPresenter by lazy {
        MyInfoPresenter(this)
    }

    var bean: MyInfoBean? = null

    override fun start() {
        getInfo()
    }

    /**
     * The init block runs during construction, so the lazy presenter is created and attached
     * before start() can call it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: MyInfoBean) {
        bean = info
        XImage.headImage(head, info.photo_path, 1)
        name.text = info.nick_name
        // For example, height 170, weight 60 and constellation X render as "170cm-60kg  X".
        sg.text = "${info.height}cm-${info.weight}kg  ${info.constellation}"
        tv_ids.text = "ID:    ${info.nick_id}"
        age.text = info.age
        description.text = info.signature
        credit.text = "信用积分:  ${info.credit_score}"
        // Any value other than "0", including null, shows the certified label.
        if (info.is_career_auth == "0") {
            authentication.text = "行业未认证"
        } else {
            authentication.text = "行业已认证"
        }
        adr.text = "${info.province}${info.region_name}"

        // Only "1" gets the men icon and background. Any other value, null included, falls to the
        // women style.
        if (info.sex == "1") {
            age.setBackgroundResource(R.drawable.bg_1099)
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_men_n, age, 0)
        } else {
            age.setBackgroundResource(R.drawable.bg_10r)
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_women_n, age, 0)
        }
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = intent.getStringExtra("nice_name")
        iv_setting.setImageResource(R.mipmap.nav_info_ico_edit)
    }

    override fun initData() {
        iv_setting.onClick {
            startActivity<EditInfoActivity>()
        }
    }

    override fun layoutId(): Int = R.layout.activity_my_info

    override fun useEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        if (messageEvent.code == 13) {
            getInfo()
        }
    }

    private fun getInfo() {
        val params = HttpParams()
        // The safe call turns a missing user into a null token instead of throwing here.
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData("Api/User/personalData", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
