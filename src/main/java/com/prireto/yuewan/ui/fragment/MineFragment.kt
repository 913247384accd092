/*
 * Shows the signed-in user's profile page and opens other screens from it. initView attaches the
 * presenter and registers for EventBus, and lazyLoad sets the click listeners. An event with code
 * 14 calls getInfo, which sends the stored token to the presenter. setData, the MineContract.View
 * callback, fills the views, caches the profile values the click handlers pass as extras, and
 * saves several of them to preferences. The cached fields stay empty strings until the first
 * setData, so taps before then send empty extras. onDestroy undoes the registration and detaches
 * the presenter.
 */
package com.prireto.yuewan.ui.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.huanxin.ChatActivity2
import com.prireto.yuewan.mvp.contract.MineContract
import com.prireto.yuewan.mvp.presenter.MinePresenter
import com.prireto.yuewan.ui.activity.AccountActivity
import com.prireto.yuewan.ui.activity.ApproveActivity
import com.prireto.yuewan.ui.activity.AuthenticationActivity
import com.prireto.yuewan.ui.activity.FeedBackActivity
import com.prireto.yuewan.ui.activity.FollowActivity
import com.prireto.yuewan.ui.activity.InvitationActivity
import com.prireto.yuewan.ui.activity.JoinServiceActivity
import com.prireto.yuewan.ui.activity.MyInfoActivity
import com.prireto.yuewan.ui.activity.MyOrderActivity
import com.prireto.yuewan.ui.activity.RankActivity
import com.prireto.yuewan.ui.activity.ReceiptStrategyActivity
import com.prireto.yuewan.ui.activity.SettingActivity
import com.prireto.yuewan.ui.activity.SocietyUnionActivity
import com.prireto.yuewan.ui.activity.UnionEnterActivity
import com.prireto.yuewan.ui.activity.VipCenterActivity
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.Event
import com.lzy.okgo.model.HttpParams

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

/**
 * Declared at top level, so it belongs to the package rather than to MineFragment and is a mutable
 * public var; it holds only the audio-recording permission.
 */
var permission = arrayOf(Manifest.permission.RECORD_AUDIO)

class MineFragment: BaseFragment(), MineContract.View {
    // Created on first use, which is in initView; it needs requireActivity(), so it must not be
    // touched before the fragment is attached.
    private val mPresenter by lazy { MinePresenter(requireActivity()) }
    // Fields from nice_name through image_head are written only by setData and read by the click
    // handlers below.
    private var nice_name = ""
    private var invitation_code = ""
    private var head_iamge = ""
    private var is_identity_auth = ""
    private var cause = ""
    private var service_chat = ""
    private var guild_audit = ""
    private var guild_id = ""
    private var union_invitation_code = ""
    private var image_head = ""
    
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }
    
    override fun initView() {
        // Attaches the view before any request can be made, so the presenter has a target for its
        // setData callback.
        mPresenter.attachView(this)
        // Registration works only because onEvent carries @Subscribe; it is undone in onDestroy.
        EventBus.getDefault().register(this)
    }
    
    override fun lazyLoad() {
        // Each handler reads the cached fields when the tap happens, not when it is set, so it
        // passes the values from the latest setData.
        requireView().findViewById<TextView>(R.id.textView2).onClick {//账户中心
            startActivity<AccountActivity>()
        }
        requireView().findViewById<View>(R.id.v_line5).onClick {//实名认证
            startActivity<AuthenticationActivity>(
                    "is_identity_auth" to is_identity_auth)
        }
        requireView().findViewById<TextView>(R.id.chat).onClick {//在线客服
            // Handles both the empty value from before the first load and a blank value from the
            // server by showing a toast instead of opening the chat.
            if (service_chat.isNullOrBlank()) {
                val toast = Toast.makeText(requireActivity(), "客服不在线", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // Built by hand rather than with Anko's startActivity so the user id and a fixed
                // title can be passed as extras.
                val intent = Intent(requireActivity(), ChatActivity2::class.java)
                intent.putExtra("userId", service_chat)
                intent.putExtra("name", "在线客服")
                startActivity(intent)
            }
        }
        requireView().findViewById<TextView>(R.id.vip).onClick {//VIP排行
            startActivity<RankActivity>()
        }
        requireView().findViewById<ImageView>(R.id.my_info).onClick {
            startActivity<MyInfoActivity>("nice_name" to nice_name)
        }
        requireView().findViewById<View>(R.id.grzl).onClick {
            startActivity<MyInfoActivity>("nice_name" to nice_name)
        }
        requireView().findViewById<TextView>(R.id.vip_detail).onClick {
            startActivity<VipCenterActivity>()
        }
        requireView().findViewById<ImageView>(R.id.vip9).onClick {
            startActivity<VipCenterActivity>()
        }
        requireView().findViewById<TextView>(R.id.textView).onClick {//我的订单
            startActivity<MyOrderActivity>()
        }
        requireView().findViewById<TextView>(R.id.textView3).onClick {//我的关注
            startActivity<FollowActivity>()
        }
        requireView().findViewById<TextView>(R.id.textView4).onClick {//我的入驻
            startActivity<JoinServiceActivity>()
        }
        requireView().findViewById<TextView>(R.id.yq).onClick {//邀请好友
            startActivity<InvitationActivity>(
                    "invitation_code" to invitation_code,
                    "head_iamge" to head_iamge)
        }
        requireView().findViewById<TextView>(R.id.gh).onClick {//我的公会
            // The "0" status opens SocietyUnionActivity, "1" and "3" both open ApproveActivity
            // with the remark from the server, and "2" opens UnionEnterActivity with the guild and
            // profile details; any other value, including the empty one before load, does nothing.
            when (guild_audit) {
                "0" -> startActivity<SocietyUnionActivity>()
                "1" -> startActivity<ApproveActivity>(
                        "guild_audit" to guild_audit,
                        "cause" to cause)
                "2" -> startActivity<UnionEnterActivity>(
                        "guild_id" to guild_id,
                        "nice_name" to nice_name,
                        "image_head" to image_head,
                        "union_invitation_code" to union_invitation_code)
                "3" -> startActivity<ApproveActivity>(
                        "guild_audit" to guild_audit,
                        "cause" to cause)
            }
        }
        requireView().findViewById<TextView>(R.id.Strategy).onClick {//接单攻略
            startActivity<ReceiptStrategyActivity>()
        }
        requireView().findViewById<TextView>(R.id.back).onClick {//意见反馈
            startActivity<FeedBackActivity>()
        }
        requireView().findViewById<TextView>(R.id.setting).onClick {//设置
            startActivity<SettingActivity>()
        }
        requireView().findViewById<View>(R.id.v_line5).onClick {//实名认证
            startActivity<AuthenticationActivity>()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in initView; the presenter is detached right after.
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // Only code 14 is handled; every other code is ignored.
        when (messageEvent.code) {
            14 -> {
                // The profile is fetched again only when the int preference "serve" is 0; a
                // missing key also counts as 0.
                if (PreferenceUtils.getIntDefault("serve", 0) == 0) {
                    getInfo()
                }
            }
        }
    }
    
    fun getInfo() {
        val params = HttpParams()
        // If LoginUtils.getUser() returns null, a null token is put into the params.
        params.put("token", LoginUtils.getUser()?.token)
        // The endpoint is a relative path, and the answer comes back through setData.
        mPresenter.getData("Api/User/personalData", params)
    }
    
    override fun setData(info: MyInfoBean) {
        // A rank of "0" hides the badge, and "1", "2" and "3" show it with a different icon; any
        // other value leaves the badge as it was.
        when (info.vip_rank) {
            "0" -> {
                requireView().findViewById<ImageView>(R.id.vip9).visibility = View.GONE
            }
            "1" -> {
                requireView().findViewById<ImageView>(R.id.vip9).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.vip9)
                        .setImageResource(R.mipmap.homeserver_ico_vip)
            }
            "2" -> {
                requireView().findViewById<ImageView>(R.id.vip9).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.vip9)
                        .setImageResource(R.mipmap.homeserver_ico_goldcard)
            }
            "3" -> {
                requireView().findViewById<ImageView>(R.id.vip9).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.vip9)
                        .setImageResource(R.mipmap.homeserver_ico_platinumcard)
            }
        }
        XImage.headImage(requireView().findViewById<ImageView>(R.id.head), info.photo_path, 1)
        requireView().findViewById<TextView>(R.id.name).text = info.nick_name
        // Caches the profile values for the click handlers; photo_path is stored twice, as
        // image_head for the guild screen and as head_iamge for the invitation screen.
        nice_name = info.nick_name
        image_head = info.photo_path
        PreferenceUtils.putString("nick_name", info.nick_name)
        cause = info.guild_remarks
        guild_audit = info.guild_audit
        service_chat = info.service_chat
        invitation_code = info.invitation_code
        head_iamge = info.photo_path
        guild_id = info.guild_id
        union_invitation_code = info.union_invitation_code
        // The server identity flag picks which level text is shown: "1" shows lv_server, and any
        // other value shows lv_grade.
        is_identity_auth = info.is_identity_auth()
        if (info.is_server() == "1") {//身份 1宿主 0用户
            requireView().findViewById<TextView>(R.id.vip).text = info.lv_server
        } else {
            requireView().findViewById<TextView>(R.id.vip).text = info.lv_grade
        }
        // order_num must be a decimal integer string, because toInt() throws otherwise. For
        // example, "3" shows the badge with the text 3, while "0" hides it.
        if (info.order_num.toInt() > 0) {
            requireView().findViewById<TextView>(R.id.mess).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mess).text = info.order_num
        } else {
            requireView().findViewById<TextView>(R.id.mess).visibility = View.GONE
        }
        // Saves the profile to preferences so other code can read it; the identity flag goes under
        // "serve2", not the "serve" key that onEvent checks.
        PreferenceUtils.putString("is_pay_pwd", info.is_pay_password())
        PreferenceUtils.putString("service_chat", info.service_chat)
        PreferenceUtils.putString("all_price", info.total_balance)
        PreferenceUtils.putString("userName", info.nick_name)
        PreferenceUtils.putString("sex", info.sex)
        PreferenceUtils.putString("userPic", info.photo_path)
        PreferenceUtils.putString("serve2", info.is_server())
    }
}
