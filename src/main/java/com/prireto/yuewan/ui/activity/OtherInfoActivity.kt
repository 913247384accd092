/*
 * Shows another member's profile and offers report and block actions from a popup. initData reads
 * member_id from the intent, hides the settings button on the user's own profile and wraps a
 * ReportDialog2 in an XPopup. start calls getNet, which sends the stored token and member id to
 * the presenter, and the setData view callback fills the views and stores is_black. A block
 * request goes through getData2, and setData2 toasts the reply and reloads the profile.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import android.widget.Toast

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.OtherInfoBean
import com.prireto.yuewan.mvp.contract.OtherInfoContract
import com.prireto.yuewan.mvp.presenter.OtherInfoPresenter
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.ReportCallBack
import com.prireto.yuewan.util.ReportDialog2
import com.prireto.yuewan.util.XImage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_my_info.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class OtherInfoActivity : BaseActivity(), OtherInfoContract.View {
    private val mPresenter: OtherInfoPresenter by lazy {
        OtherInfoPresenter(this)
    }

    /**
     * Attaches the view during construction, which also creates the lazy presenter.
     */
    init {
        mPresenter.attachView(this)
    }

    var memberId:String = ""
    private var dialog: ReportDialog2? = null
    private var xDialog: BasePopupView? = null
    /**
     * Empty until setData copies the server's is_black value in.
     */
    var is_black:String =""
    @JvmName("isBlack") fun is_black() = is_black
    override fun setData(info: OtherInfoBean) {
        XImage.headImage(head, info.photo_path, 1)
        name.text = info.nick_name
        // With height 170, weight 60 and constellation X, this reads "170cm-60kg  X".
        sg.text = "${info.height}cm-${info.weight}kg  ${info.constellation}"
        tv_ids.text = "ID:    "+info.nick_id
        age.text = info.age
        is_black = info.is_black
        description.text = info.signature
        credit.text = "信用积分:  ${info.credit_score}"
        // Only the exact string "0" counts as unverified, so any other value, even an empty one,
        // shows as verified.
        if(info.is_career_auth == "0"){
            authentication.text = "行业未认证"
        }else{
            authentication.text = "行业已认证"
        }
        adr.text = info.region_name

        // Only sex "1" gets the men's badge and background, and every other value gets the
        // women's.
        if (info.sex == "1") {
            age.backgroundResource = R.drawable.bg_1099
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_men_n, age,0)
        } else {
            age.backgroundResource = R.drawable.bg_10r
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_women_n, age,0)
        }

    }

    /**
     * Reloads the profile so that is_black reflects the block that was just sent.
     */
    override fun setData2(info: String) {
        Toast.makeText(this,info,Toast.LENGTH_SHORT).show()
        getNet()
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = intent.getStringExtra("name")
        iv_setting.onClick {
            //查看 更多
            xDialog?.show()
            if (dialog != null) {

                // Refreshes the dialog's block entry each time the popup opens.
                dialog?.setBlack()

            }
        }
    }

    override fun initData() {
        memberId = intent.getStringExtra("member_id")
        // Needs a logged-in user, because the !! throws when getUser() returns null.
        if(memberId == LoginUtils.getUser()!!.id){
            iv_setting.visibility = View.GONE
        }else{
            iv_setting.visibility = View.VISIBLE
        }
        // Every callback dismisses the popup before it acts.
        dialog = ReportDialog2(this,is_black, object :ReportCallBack{
            override fun block() {
                xDialog?.dismiss()
                var params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("member_id", memberId)
                mPresenter.getData2("Api/Index/addBlackList", params)
            }

            override fun inform() {
                xDialog?.dismiss()
                startActivity<InformActivity>("member_id" to memberId,"type" to "0","item_id" to "0")
            }


            override fun onCancle() {
                xDialog?.dismiss()
            }

        })
        // xDialog is null until this runs, so until then a tap on the settings button shows
        // nothing.
        xDialog = XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback() {})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog)
    }
    override fun start() {
        getNet()
    }

    private fun getNet() {


        var params = HttpParams()

        params.put("token", LoginUtils.getUser()?.token)
        params.put("member_id", memberId)
        mPresenter.getData("Api/User/get_member_base", params)

    }



    override fun onDestroy() {
        super.onDestroy()
        // Detaches so that presenter results arriving after destruction no longer reach this view.
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_info
    }
}
