/*
 * Shows the user's invitation screen: the invitation code and head image come from the launching
 * Intent, and a bottom share popup sends a registration link built from that code to WeChat or QQ.
 * initData must run before any share so the link carries the code, and start wires the invite
 * button to a popup it builds afterwards in the same call.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.InvitationContract
import com.prireto.yuewan.mvp.presenter.InvitationPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PaymentUtil
import com.prireto.yuewan.util.ShareCallBack
import com.prireto.yuewan.util.ShareDialog
import com.prireto.yuewan.util.XImage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import kotlinx.android.synthetic.main.activity_invitation.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class InvitationActivity: BaseActivity(),InvitationContract.View{

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "邀请好友"
    }

    /**
     * Created on first access; the init block forces that at construction so the view is attached
     * early, and onDestroy detaches it.
     */
    private val mPresenter : InvitationPresenter by lazy { InvitationPresenter(this) }
    init { mPresenter.attachView(this) }
    /**
     * Stays empty until initData; each share callback reads it at tap time rather than capturing
     * it when the dialog is built.
     */
    var invitationCode2 = ""
    override fun initData() {
        invitationCode2 = intent.getStringExtra("invitation_code")
        var headImage = intent.getStringExtra("head_iamge")
        XImage.headImage(head, headImage, 1)
        code.text = invitationCode2
        vip.onClick {
            startActivity<MyVipActivity>()
        }
    }

    private var xDialog3: BasePopupView? = null
    private var dialog3: ShareDialog? = null
    override fun start() {
        // The popup is assigned further down in this same method, so by the time a tap arrives
        // xDialog3 is set.
        invitation.onClick {
            xDialog3?.show()
        }
        dialog3 =ShareDialog(this,"",object : ShareCallBack {

            // Every share option dismisses the popup first; onWXP and onWX send identical text and
            // link, differing only in the final boolean passed to wxShareALl.
            override fun onWXP() {
                xDialog3?.dismiss()
                val nickName = LoginUtils.getUser()?.nick_name
                PaymentUtil.wxShareALl(this@InvitationActivity,"http://app.invite-host.example/Api/Public/register_h5/code/$invitationCode2","@$nickName，邀请您一起注册友约达人啦！","友约达人一款专业的社交化生活服务平台",true)
            }

            override fun onCancle() {
                xDialog3?.dismiss()
            }

            override fun onQQ() {
                xDialog3?.dismiss()

                val nickName = LoginUtils.getUser()?.nick_name
                PaymentUtil.shareToQQ(this@InvitationActivity,"http://app.invite-host.example/Api/Public/register_h5/code/$invitationCode2","@$nickName，邀请您一起注册友约达人啦！","友约达人一款专业的社交化生活服务平台","")
            }

            override fun onWX(){
                xDialog3?.dismiss()
                val nickName = LoginUtils.getUser()?.nick_name
                PaymentUtil.wxShareALl(this@InvitationActivity,"http://app.invite-host.example/Api/Public/register_h5/code/$invitationCode2","@$nickName，邀请您一起注册友约达人啦！","友约达人一款专业的社交化生活服务平台",false)
            }

        })

        // Wraps the ShareDialog in an XPopup with a dimmed background that shifts up when the
        // keyboard opens.
        xDialog3 = XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback(){})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog3)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setData(info: String) {
    }

    /**
     * Supplies the layout whose synthetic views are used above.
     */
    override fun layoutId(): Int = R.layout.activity_invitation
}
