/*
 * Shows the user's personal page: initView attaches the presenter and registers the fragment on
 * EventBus, and lazyLoad wires click listeners that open other activities. When an Event with code
 * 14 arrives and the stored "serve" flag is 1, getInfo sends the user's token to the presenter for
 * "Api/User/personalData". setData, the View method from Mine2Contract, takes a MyInfoBean, fills
 * the views, caches values in fields and writes several preferences. The click handlers read those
 * fields only when tapped, so they pass whatever the latest setData stored, or the defaults if it
 * has not run yet.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.huanxin.ChatActivity2
import com.prireto.yuewan.mvp.contract.Mine2Contract
import com.prireto.yuewan.mvp.presenter.Mine2Presenter
import com.prireto.yuewan.ui.activity.AccountActivity
import com.prireto.yuewan.ui.activity.ApproveActivity
import com.prireto.yuewan.ui.activity.AuthenticationActivity
import com.prireto.yuewan.ui.activity.FeedBackActivity
import com.prireto.yuewan.ui.activity.FollowActivity
import com.prireto.yuewan.ui.activity.InvitationActivity
import com.prireto.yuewan.ui.activity.JoinServiceActivity
import com.prireto.yuewan.ui.activity.MyOrderActivity
import com.prireto.yuewan.ui.activity.Rank2Activity
import com.prireto.yuewan.ui.activity.ReceiptStrategy2Activity
import com.prireto.yuewan.ui.activity.ServerInfoActivity
import com.prireto.yuewan.ui.activity.SettingActivity
import com.prireto.yuewan.ui.activity.SocietyUnionActivity
import com.prireto.yuewan.ui.activity.UnionEnterActivity
import com.prireto.yuewan.ui.activity.VipCenterActivity
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.Event
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.fragment_mine2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class Mine2Fragment : BaseFragment(), Mine2Contract.View {
    /**
     * Built on first use, which is initView's attachView call; requireActivity means the fragment
     * must already be attached at that point.
     */
    private val mPresenter by lazy { Mine2Presenter(requireActivity()) }
    /**
     * These fields keep their defaults ("0" here, empty strings below) until setData overwrites
     * them with values from the latest MyInfoBean.
     */
    private var is_identity_auth = "0"
    private var nice_name = ""
    private var invitation_code = ""
    private var head_iamge = ""
    private var cause = ""
    private var guild_audit = ""
    private var union_invitation_code = ""
    private var guild_id = ""
    private var service_chat = ""
    override fun getLayoutId(): Int = R.layout.fragment_mine2

    override fun initView() {
        mPresenter.attachView(this)
        EventBus.getDefault().register(this)
    }

    override fun lazyLoad() {


        // Each listener reads the cached fields at tap time, not when it is registered, so later
        // setData calls change what is passed along.
        chat.onClick {
            // isBlank is true for an empty or whitespace-only id, so the default empty
            // service_chat shows the toast instead of opening the chat screen.
            if (service_chat.isBlank()) {
                val toast = Toast.makeText(requireActivity(), "客服不在线", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // The chat screen gets the service account id as "userId" and a fixed display name
                // as "name".
                val intent = Intent(requireActivity(), ChatActivity2::class.java)
                intent.putExtra("userId", service_chat)
                intent.putExtra("name", "在线客服")
                startActivity(intent)
            }
        }


        vip.onClick {
            requireActivity().startActivity<Rank2Activity>()
        }
        v_line5.onClick {
            requireActivity().startActivity<AuthenticationActivity>("is_identity_auth" to is_identity_auth)
        }
        textView2.onClick {
            requireActivity().startActivity<AccountActivity>()
        }
        // head, my_info and grzl all open the same ServerInfoActivity.
        head.onClick {
            requireActivity().startActivity<ServerInfoActivity>()
        }
        my_info.onClick {
            requireActivity().startActivity<ServerInfoActivity>()
        }
        grzl.onClick {
            requireActivity().startActivity<ServerInfoActivity>()
        }
        vip_detail.onClick {
            requireActivity().startActivity<VipCenterActivity>()
        }
        vip9.onClick {
            requireActivity().startActivity<VipCenterActivity>()
        }
        textView.onClick {
            requireActivity().startActivity<MyOrderActivity>()
        }
        textView3.onClick {
            requireActivity().startActivity<FollowActivity>()
        }
        textView4.onClick {
            requireActivity().startActivity<JoinServiceActivity>()
        }
        yq.onClick {
            requireActivity().startActivity<InvitationActivity>("invitation_code" to invitation_code, "head_iamge" to head_iamge)
        }
        gh.onClick {
            // Only "0" to "3" are handled; any other value, including the empty default before
            // setData, makes the tap do nothing. "1" and "3" both open ApproveActivity and pass
            // the guild remark as "cause".
            when (guild_audit) {
                //0 没有工会 1.审核中 2审核通过 3审核不通过
                "0" -> requireActivity().startActivity<SocietyUnionActivity>()
                "1" -> requireActivity().startActivity<ApproveActivity>("guild_audit" to guild_audit, "cause" to cause)
                "2" -> requireActivity().startActivity<UnionEnterActivity>("guild_id" to guild_id, "union_invitation_code" to union_invitation_code, "nice_name" to nice_name, "image_head" to head_iamge)
                "3" -> requireActivity().startActivity<ApproveActivity>("guild_audit" to guild_audit, "cause" to cause)
            }
        }
        Strategy.onClick {
            requireActivity().startActivity<ReceiptStrategy2Activity>()
        }
        back.onClick {
            requireActivity().startActivity<FeedBackActivity>()
        }
        setting.onClick {
            requireActivity().startActivity<SettingActivity>()
        }

    }

    /**
     * Undoes both steps from initView, so a destroyed fragment gets no events and the presenter no
     * longer holds this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // Only code 14 refreshes the page, and only when the integer preference "serve" is 1
        // (missing counts as 0).
        if (messageEvent.code == 14) {
            if (PreferenceUtils.getIntDefault("serve", 0) == 1) {
                getInfo()
            }
        }
    }

    fun getInfo() {
        val params = HttpParams()
        // The token comes from the logged-in user through a safe call, so it is null when getUser
        // returns null.
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData("Api/User/personalData", params)
    }

    override fun setData(info: MyInfoBean) {
        // vip_rank chooses the badge: "0" hides it, "1" to "3" show one of three images, and any
        // other value leaves vip9 as it was.
        when (info.vip_rank) {
            "0" -> vip9.visibility = View.GONE
            "1" -> {
                vip9.visibility = View.VISIBLE
                vip9.setImageResource(R.mipmap.homeserver_ico_vip)
            }
            "2" ->{
                vip9.visibility = View.VISIBLE
                vip9.setImageResource(R.mipmap.homeserver_ico_goldcard)

            }
            "3" ->{
                vip9.visibility = View.VISIBLE
                vip9.setImageResource(R.mipmap.homeserver_ico_platinumcard)


            }
        }
        XImage.headImage(head, info.photo_path, 1)
        name.text = info.nick_name
        nice_name = info.nick_name
        PreferenceUtils.putString("nick_name", info.nick_name)
        cause = info.guild_remarks
        // Caching service_chat here is what turns the chat button from toast to chat screen once a
        // non-blank id arrives.
        service_chat = info.service_chat
        PreferenceUtils.putString("service_chat", info.service_chat)
        guild_audit = info.guild_audit
        invitation_code = info.invitation_code
        head_iamge = info.photo_path
        guild_id = info.guild_id
        union_invitation_code = info.union_invitation_code
        union_invitation_code = info.union_invitation_code
        is_identity_auth = info.is_identity_auth()
        // Servers (is_server "1") see lv_server in the vip text, everyone else sees lv_grade.
        if (info.is_server() == "1") {
            vip.text = info.lv_server
        } else {
            vip.text = info.lv_grade
        }
        // order_num is parsed as an Int: "3" shows the badge with text "3", while "0" hides it.
        if (info.order_num.toInt() > 0) {
            mess2.visibility = View.VISIBLE
            mess2.text = info.order_num
        } else {
            mess2.visibility = View.GONE
        }
        // Saves profile values under fixed preference keys; note is_server goes to "serve2", not
        // the "serve" key that onEvent checks.
        PreferenceUtils.putString("userName", info.nick_name)
        PreferenceUtils.putString("sex", info.sex)
        PreferenceUtils.putString("invitation_code", info.invitation_code)
        PreferenceUtils.putString("userPic", info.photo_path)
        PreferenceUtils.putString("is_pay_pwd", info.is_pay_password())
        PreferenceUtils.putString("all_price", info.total_balance)
        PreferenceUtils.putString("serve2", info.is_server())
    }


}
