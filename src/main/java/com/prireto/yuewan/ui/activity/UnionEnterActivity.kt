/*
 * Shows a screen whose name, head image and invitation code come from the launching intent, with
 * taps that open the member and income screens. start() builds a share popup. Each of its
 * callbacks closes the popup and sends a registration link carrying the invitation code to QQ or
 * WeChat. The presenter is attached when the activity is constructed and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.net.Uri
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.UnionEnterContract
import com.prireto.yuewan.mvp.presenter.UnionEnterPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PaymentUtil
import com.prireto.yuewan.util.ShareCallBack
import com.prireto.yuewan.util.ShareDialog
import com.prireto.yuewan.util.XImage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import kotlinx.android.synthetic.main.activity_union_enter.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class UnionEnterActivity: BaseActivity(),UnionEnterContract.View{
    /**
     * Lazy, but the init block below forces its creation as soon as the activity is constructed.
     */
    private val mPresenter by lazy { UnionEnterPresenter(this) }

    init {
        mPresenter.attachView(this)
    }
    private var dialog3: ShareDialog? = null
    private var guild_id = ""
    /**
     * Stays null until start() runs, so a tap on yq before then does nothing because of the safe
     * call.
     */
    private var xDialog3: BasePopupView? = null
    var invitationCode2 = ""
    override fun setData(info: String) {
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "公会入驻"

    }

    override fun initData() {
        guild_id = intent.getStringExtra("guild_id")
        // Both the share link and the code view read this value, so it must be set before any
        // share callback fires.
        invitationCode2 = intent.getStringExtra("union_invitation_code")
        var imageHead = intent.getStringExtra("image_head")
        var niceName = intent.getStringExtra("nice_name")
        name.text = "${niceName}的公会"
        code.text = invitationCode2
        XImage.headImage(head,imageHead,1)
        member.onClick {
            startActivity<SocietyPeopleActivity>("guild_id" to guild_id)
        }
        income.onClick {
            startActivity<SocietyIncomeActivity>()
        }
    }
    override fun start() {
        yq.onClick {
            xDialog3?.show()
        }
        val back =  object : ShareCallBack {
            override fun onQQ() {
                xDialog3?.dismiss()
                // The nickname is read from the logged-in user at tap time, not when the screen
                // opens.
                val name = LoginUtils.getUser()?.nick_name
                PaymentUtil.shareToQQ(this@UnionEnterActivity,"http://app.share-host.example/Api/Public/register_h5/code/$invitationCode2","@$name，邀请您一起注册友约达人啦！","友约达人一款专业的社交化生活服务平台",imageTranslateUri(R.mipmap.logo))
            }
            override fun onWX() {
                xDialog3?.dismiss()
                val name = LoginUtils.getUser()?.nick_name
                // onWX and onWXP differ only in this last flag: false here, true below.
                PaymentUtil.wxShareALl(this@UnionEnterActivity,"http://app.share-host.example/Api/Public/register_h5/code/$invitationCode2","@$name，邀请您一起注册友约达人啦！","（友约达人一款专业的社交化生活服务平台）",false)
            }
            override fun onWXP() {
                xDialog3?.dismiss()
                val name = LoginUtils.getUser()?.nick_name
                PaymentUtil.wxShareALl(this@UnionEnterActivity,"http://app.share-host.example/Api/Public/register_h5/code/$invitationCode2","@$name，邀请您一起注册友约达人啦！","（友约达人一款专业的社交化生活服务平台）",true)
            }

            override fun onCancle() {
                xDialog3?.dismiss()
            }
        }
        dialog3 = ShareDialog(this,"",back)
        // Wraps dialog3 in a popup with a shadow background that moves up with the keyboard.
        xDialog3 = XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback() {})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog3)
    }
    fun imageTranslateUri(img: Int): String {
        //将图片转换成Uri
        val uri: Uri = Uri.parse("android.resource://" + resources.getResourcePackageName(img)
                + "/" + resources.getResourceTypeName(img)
                + "/" + resources.getResourceEntryName(img))
        return uri.toString()
    }
    override fun layoutId(): Int {
        return R.layout.activity_union_enter
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
