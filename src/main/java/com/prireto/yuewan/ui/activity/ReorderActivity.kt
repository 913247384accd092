/*
 * Lets the user extend an existing order. Order details come from the launching intent, and the
 * presenter is asked for the skill's time and price options. The user picks a duration and a
 * per-person price through two popups, which fill over_time and over_money. The confirm button
 * checks that both are set, then sends them with order_id to the presenter. When the presenter
 * returns a new order number, the screen opens PayInviteActivity11 and finishes. The presenter is
 * attached in the initializer and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.TimeCheckBean
import com.prireto.yuewan.mvp.contract.ReorderContract
import com.prireto.yuewan.mvp.presenter.ReorderPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PriceDialog3
import com.prireto.yuewan.util.TimeReorderDialog
import com.prireto.yuewan.util.XImage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_reorder.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ReorderActivity : BaseActivity(), ReorderContract.View {
    private var xDialog: BasePopupView? = null
    private lateinit var dialog: PriceDialog3
    private lateinit var dialog2: TimeReorderDialog
    private var xDialog2: BasePopupView? = null
    var order_sn: String = ""
    var second_order_sn: String = ""
    var emchat_username: String = ""
    var nick_name: String = ""
    private val mPresenter: ReorderPresenter by lazy { ReorderPresenter(this) }
    /**
     * Stores the price and duration options that come back for the skill requested in initView.
     */
    override fun setData(info: TimeCheckBean) {
        priceList = info.money_line
        intervalList = info.time_line
    }

    /**
     * Success callback for the extension request: info is the new second order number. It is
     * passed on with type_xf 1, and this screen then finishes so that Back does not return to it.
     */
    override fun setData(info: String) {
        startActivity<PayInviteActivity11>("order_sn" to order_sn, "emchat_username" to emchat_username, "nick_name" to nick_name, "type" to "1", "type_xf" to 1, "second_order_sn" to info)
        finish()
    }

    override fun layoutId(): Int {
        return R.layout.activity_reorder;
    }

    /**
     * Attaching in the constructor, before onCreate, means the presenter is ready when initView
     * makes its first request.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        val skill_id = (intent.getStringExtra("skill_id"))
        order_sn = intent.getStringExtra("order_sn")
        emchat_username = intent.getStringExtra("emchat_username")
        nick_name = intent.getStringExtra("nick_name")
        val banner = intent.getStringExtra("banner")
        XImage.loadImage(iamge, banner, 1)
        second_order_sn = intent.getStringExtra("second_order_sn")
        val p = HttpParams()
        p.put("token", LoginUtils.getUser()?.token)
        p.put("skill_id", skill_id)
        // The reply comes back through setData(TimeCheckBean).
        mPresenter.getData("/Api/Index/getSkillTime", p)
    }

    var priceList = ArrayList<String>()
    var intervalList = ArrayList<String>()
    var start_info = ""
    var order_id = ""
    override fun initData() {
        priceDialog()
        iv_left2.onClick { finish() }
    }

    private fun priceDialog() {
        start_info = intent.getStringExtra("start_info")
        order_id = intent.getStringExtra("order_id")
        // A result of "-1" leaves the label and over_money unchanged. Any other value, for example
        // "50", is shown as 每人50元 and stored as over_money.
        dialog = PriceDialog3(this) {
            xDialog?.dismiss()
            if (it != "-1") {
                price.text = "每人${it}元"
                over_money = it
            }
        }
        xDialog = XPopup.Builder(this).setPopupCallback(object : SimpleCallback() {

        }).hasShadowBg(true).moveUpToKeyboard(true).asCustom(dialog)

        // Works the same way for duration: a start of "-1" is ignored. Otherwise desc is shown and
        // interval becomes over_time.
        dialog2 = TimeReorderDialog(this) {
            xDialog2?.dismiss()
            if (it.start != "-1") {
                time.text = it.desc
                over_time = it.interval
            }
        }
        xDialog2 = XPopup.Builder(this).setPopupCallback(object : SimpleCallback() {

        }).hasShadowBg(true).moveUpToKeyboard(true).asCustom(dialog2)
    }

    /**
     * These handlers show the popups built in priceDialog, so initData must run before a click can
     * open anything.
     */
    override fun start() {
        time.onClick {
            xDialog2?.show()
        }
        price.onClick {
            xDialog?.show()
        }
        fd.onClick {
            // Duration is checked before price, so only the first missing field is reported.
            if (over_time.isNullOrBlank()) {
                Toast.makeText(this@ReorderActivity, "续单时间不能为空", Toast.LENGTH_SHORT).show()
            } else if (over_money.isNullOrBlank()) {
                Toast.makeText(this@ReorderActivity, "续单价格不能为空", Toast.LENGTH_SHORT).show()
            } else {
                val params = HttpParams();
                params.put("token", LoginUtils.getUser()?.token)
                params.put("over_time", over_time);
                params.put("over_money", over_money)
                params.put("order_id", order_id)
                mPresenter.getData2("Api/Order/additionalOrder", params);
            }

        }
    }

    /**
     * Both stay empty until a popup returns a value, and while either is empty the request cannot
     * be sent.
     */
    private var over_time: String = ""
    private var over_money: String = ""
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
