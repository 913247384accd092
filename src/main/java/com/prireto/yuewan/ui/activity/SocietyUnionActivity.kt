/*
 * Collects five form fields, checks them, and opens SocietyUnion2Activity with their values as
 * extras. The presenter is created and attached while the activity is constructed and detached in
 * onDestroy. Through the event bus, an event with code 2 closes the screen.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.SocietyUnionContract
import com.prireto.yuewan.mvp.presenter.SocietyUnionPresenter
import com.prireto.yuewan.util.eventBus.Event
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_society_union.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SocietyUnionActivity : BaseActivity(), SocietyUnionContract.View {

    private val mPresenter: SocietyUnionPresenter by lazy {
        SocietyUnionPresenter(this)
    }

    /**
     * Reading mPresenter here forces the lazy value, so the presenter is built and attached during
     * construction, before any lifecycle callback runs.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_society_union
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "公会认证"
    }

    override fun start() {
    }

    override fun setData(info: String) {
    }

    override fun initData() {
        logo_in.onClick {
            val trim = name.text.toString()
            val trim1 = wx_num.text.toString()
            val trim2 = adr.text.toString()
            val trim3 = people.text.toString()
            val trim4 = phone.text.toString()
            // Fields are checked in a fixed order, and only the first blank one is reported. With
            // both name and phone empty, only the name message appears. Blank covers
            // whitespace-only input such as "  ".
            if (trim.isNullOrBlank()) {
                toast("公会名称不能为空")
                return@onClick
            }else  if (trim1.isNullOrBlank()) {
                toast("微信账号不能为空")
                return@onClick
            }else  if (trim2.isNullOrBlank()) {
                toast("详细地址不能为空")
                return@onClick
            }else  if (trim3.isNullOrBlank()) {
                toast("联系人不能为空")
                return@onClick
            }else  if (trim4.isNullOrBlank()) {
                toast("联系电话不能为空")
                return@onClick
            }else if(!isPhoneNumber2(trim4)){
                toast("请输入如正确手机号")
                return@onClick
            }else{
                // The phone value goes under "mobile" and the contact person under "contacts".
                // This activity stays on the back stack after the new screen opens.
                startActivity<SocietyUnion2Activity>("name" to trim , "mobile" to trim4 ,"contacts" to trim3 , "address" to trim2 , "wechat" to trim1)
            }
        }
    }



    // Checks for an 11-digit mobile number starting with 1
    fun isPhoneNumber2(phone: String): Boolean {
        // The anchors make find() match the whole string: "13812345678" passes, while ten digits
        // or a leading "12" fail.
        val regex = "^1[3-9]\\d{9}$"
        val p = Pattern.compile(regex)
        val matcher = p.matcher(phone)
        return matcher.find()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
         // Only code 2 is handled, and every other code is ignored.
         when (messageEvent.code) {
            2 -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call made during construction.
        mPresenter.detachView()
    }


}
