/*
 * Shows another member's profile video inside UserProfilesActivity and offers follow, chat, gift,
 * share, report and block actions on that member. lazyLoad wires the click handlers, builds the
 * share and report popups and asks VideoPresenter for the profile. The presenter answers through
 * the setData callbacks, which fill member_id, toChatUsername, photo_path and userName2 for later
 * actions to read. Gifts go through setData3 (gift list and popup), getNetLW (the givePresent
 * request plus a chat message) and getNet3 with setData5, which refresh the user's own gold_bean
 * balance. The presenter is attached in initView and detached in onDestroy.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

import cn.jzvd.JZMediaManager

import com.bumptech.glide.Glide
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.bean.GiftBean
import com.prireto.yuewan.bean.GoldBean
import com.prireto.yuewan.bean.LWBean
import com.prireto.yuewan.bean.UserSeachBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.VideoContract
import com.prireto.yuewan.mvp.presenter.VideoPresenter
import com.prireto.yuewan.ui.activity.Bill2Activity
import com.prireto.yuewan.ui.activity.InformActivity
import com.prireto.yuewan.ui.activity.Recharging2Activity
import com.prireto.yuewan.ui.activity.UserProfilesActivity
import com.prireto.yuewan.ui.activity.VideoListActivity
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.GiftCallBack
import com.prireto.yuewan.util.GiftDialog
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.MyJzvdStd2
import com.prireto.yuewan.util.PaymentUtil
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.ReportCallBack
import com.prireto.yuewan.util.ReportDialog
import com.prireto.yuewan.util.ShareCallBack
import com.prireto.yuewan.util.ShareDialog
import com.prireto.yuewan.util.StringUrlUtils
import com.prireto.yuewan.util.eventBus.Event
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_video.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class VideoFragment : BaseFragment(), VideoContract.View {

    /**
     * Video player found in lazyLoad from jz_video; it stays null until then, and setData2 relies
     * on it being assigned before the profile response arrives.
     */
    private var jzvdStd: MyJzvdStd2? = null
    var type: Int = 0
    /**
     * Sound state toggled by the voice button: 0 means audible, 1 means muted; the value is also
     * passed to the player through setType_sy.
     */
    private var type_sy = 0
    /**
     * Each custom dialog is hosted by an XPopup view: dialog (report) by xDialog, dialog2 (gifts)
     * by xDialog2, dialog3 (share) by xDialog3.
     */
    private var dialog: ReportDialog? = null
    private var dialog2: GiftDialog? = null
    private var xDialog: BasePopupView? = null
    private var xDialog2: BasePopupView? = null
    private var xDialog3: BasePopupView? = null
    /**
     * Chat account of the viewed member, filled by setData2; it is the recipient of the gift
     * message and the userId extra for ChatActivity, so it stays empty until the profile has
     * loaded.
     */
    var toChatUsername: String = ""
    var userName2: String = ""
    private var dialog3: ShareDialog? = null
    /**
     * Gift catalog; while empty, the gift button requests it instead of reopening the popup.
     */
    var list: ArrayList<GiftBean> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    /**
     * Lazy so requireActivity is only called once the fragment is attached; initView is the first
     * access.
     */
    private val mPresenter: VideoPresenter by lazy {
        VideoPresenter(requireActivity())
    }

    override fun initView() {
        mPresenter.attachView(this as IBaseView)
    }

    /**
     * Follow state as "0" or "1"; set from the server in setData2, then flipped locally by setData
     * after each follow request.
     */
    private var is_follow: String = "0"
    var member_id: String = "0"
    var photo_path: String = "0"
    /**
     * The logged-in user's balance as a decimal string, set by setData5 and lowered locally after
     * a gift is sent.
     */
    var gold_bean: String = "0"

    /**
     * Called after the addFollow request succeeds; info is ignored and the state is flipped
     * locally, e.g. "0" becomes "1" with the filled icon, before posting Event(26) on EventBus.
     */
    override fun setData(info: String) {
        if (is_follow == "0") {
            is_follow = "1"
            DrawableUtils.setTextImage(
                requireActivity(),
                R.mipmap.servervideo_ico_follow_s,
                requireView().follow,
                1
            )
            requireView().follow.setText("已关注")
        } else {
            is_follow = "0"
            DrawableUtils.setTextImage(
                requireActivity(),
                R.mipmap.servervideo_ico_follow,
                requireView().follow,
                1
            )
            requireView().follow.setText("关注")

        }


        EventBus.getDefault().post(Event(26))

    }

    /**
     * Applies the getServerBase result: stores the member's identity fields used by chat, gift and
     * share, sets the follow icon and starts the profile video.
     */
    override fun setData2(info: UserSeachBean) {
        is_follow = info.is_follow()
        val profilesActivity = activity as UserProfilesActivity
        // Only the block-state update is guarded; any exception it throws is swallowed so the
        // remaining fields are still filled.
        try {
            profilesActivity.setBlack(info.is_black())
        } catch (e: Exception) {

        }
        member_id = info.getId()
        toChatUsername = info.getEmchat_username()
        photo_path = info.getPhoto_path()
        userName2 = info.getNick_name()

        // The share dialog was built in lazyLoad before this response, so its photo is updated
        // here once the real path is known.
        dialog3?.setPhoto(photo_path)
        if (is_follow == "0") {
            DrawableUtils.setTextImage(
                requireActivity(),
                R.mipmap.servervideo_ico_follow,
                requireView().follow,
                1
            )
        } else {
            DrawableUtils.setTextImage(
                requireActivity(),
                R.mipmap.servervideo_ico_follow_s,
                requireView().follow,
                1
            )
            requireView().follow.setText("已关注")

        }

        val faceUrl = info.getVideo_img()
        val videoUrl = info.getVideo_url()
        // A null or blank URL leaves the player and thumbnail untouched.
        if (!videoUrl.isNullOrBlank()) {
            jzvdStd?.setUp(videoUrl, 0, "")
            jzvdStd?.startVideo()
            jzvdStd?.setLoop(1)


            Glide.with(this)
                .load(faceUrl)
                .into(jzvdStd!!.thumbImageView)

        }

    }

    fun update() {

        getNet3()

        type = 1
    }

    fun update2() {

        type = 2
    }

    /**
     * Receives the gift list from getPresentsList and builds a fresh GiftDialog with the current
     * balance; later gift clicks reuse this popup rather than rebuilding it.
     */
    override fun setData3(info: ArrayList<GiftBean>) {
        list = info

        val context = activity!!
        dialog2 = GiftDialog(context, gold_bean, info, object : GiftCallBack {

            override fun onCommit(giftBean: GiftBean?) {

                getNetLW(giftBean)

            }

            override fun onTopUp() {


                requireActivity().startActivity<Recharging2Activity>()


            }

        })
        xDialog2 = XPopup.Builder(context)
            .setPopupCallback(object : SimpleCallback() {})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog2)
        // Shown at once, since this callback only runs from the first gift click.
        xDialog2?.show()
    }

    /**
     * Sends the chosen gift to member_id through givePresent, then notifies the recipient in chat
     * and refreshes the balance.
     */
    private fun getNetLW(giftBean: GiftBean?) {
        val httpParams = HttpParams()
        val user = LoginUtils.getUser()
        httpParams.put("token", user?.getToken())
        httpParams.put("to_member_id", member_id)
        httpParams.put("present_id", giftBean?.getId())

        OkGo.post<BaseResponse<LWBean>>(StringUrlUtils.addString("Api/Index/givePresent"))
            .tag(activity)
            .params(httpParams)
            .execute(object : JsonCallback<BaseResponse<LWBean>>(activity!!, true) {
                override fun onSuccess(response: BaseResponse<LWBean>?) {
                    val data = response?.data!!

                    val toast = Toast.makeText(requireActivity(), response?.getInfo(), Toast.LENGTH_SHORT)
                    toast.show()
                    // Text message to the viewed member whose attributes carry the gift name and
                    // price, the sender's name and picture from preferences, the recipient's name
                    // and picture, and the server record id from the response as message_red_id.
                    val message = EMMessage.createTxtSendMessage("对方送您了个礼物", toChatUsername)


                    message.setAttribute("red", true)
                    message.setAttribute("red_type", 0)
                    val userName = PreferenceUtils.getString("userName")
                    val userPic = PreferenceUtils.getString("userPic")
                    message.setAttribute("userName", userName)
                    message.setAttribute("userPic", userPic)
                    message.setAttribute("present_name", giftBean?.name)
                    message.setAttribute("price", giftBean?.price)
                    message.setAttribute("message_red_id", data.id)
                    message.setAttribute("toName", userName2)
                    message.setAttribute("toPic", photo_path)
                    EMClient.getInstance().chatManager().sendMessage(message)
                    try {
                        // Local deduction until the server answers, e.g. "100" minus price "30"
                        // gives "70.0"; a parse failure or a null price leaves the balance
                        // unchanged. getNet3 then fetches the server value, which setData5 writes
                        // over it.
                        gold_bean = (gold_bean.toDouble() - (giftBean?.price?.toDouble())!!).toString()
                    } catch (e: Exception) {

                    }
                    getNet3()
                }

            })
    }


    /**
     * Called after addBlackList succeeds: shows the server message and flips the activity's block
     * flag between "0" and "1" locally.
     */
    override fun setData4(info: String) {

        val toast = Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT)
        toast.show()

        (activity as UserProfilesActivity).apply {
            setBlack(if (is_black() == "0") "1" else "0")
        }
    }

    /**
     * Stores the balance and pushes it into the gift dialog if one exists; before the first gift
     * popup, dialog2 is null and the value waits for setData3.
     */
    override fun setData5(info: GoldBean) {
        gold_bean = info.getGold_bean()

        dialog2?.setDate(gold_bean)

    }

    /**
     * getLt() equal to 0 hides the chat button.
     */
    override fun lazyLoad() {
        if ((activity as UserProfilesActivity).getLt() == 0) {

            requireView().chat.visibility = View.GONE
        } else {
            requireView().chat.visibility = View.VISIBLE

        }
        // Requires a logged-in user; the !! throws when there is none or it has no invitation
        // code.
        invitationCode2 = LoginUtils.getUser()?.getInvitation_code()!!
        requireView().share.onClick {
            xDialog3?.show()
        }
        getNet3()
        requireView().chat.onClick {
            val intent = Intent(requireActivity(), ChatActivity::class.java)
            intent.putExtra("userId", toChatUsername)
            intent.putExtra("name", userName2)
            startActivity(intent)
        }
        val activity2 = activity as UserProfilesActivity
        // Taken from the activity first so click handlers have an id before the profile arrives;
        // setData2 later overwrites it with the server's id.
        member_id = activity2.getMember_id()
        requireView().yeta.onClick {
            requireActivity().startActivity<Bill2Activity>("server_id" to member_id)
        }
        jzvdStd = view?.findViewById<View>(R.id.jz_video) as MyJzvdStd2
        requireView().iv_left.onClick {
            activity?.finish()
        }
        val httpParams = HttpParams()
        val user = LoginUtils.getUser()
        httpParams.put("token", user?.getToken())
        httpParams.put("member_id", activity2.member_id)
        // Requested only after jzvdStd is assigned above, so setData2 finds the player ready.
        mPresenter.getData2("/Api/Index/getServerBase", httpParams)

        requireView().video.onClick {
            requireActivity().startActivity<VideoListActivity>("member_id" to member_id)
        }
        requireView().follow.onClick {


            val httpParams = HttpParams()
            val user = LoginUtils.getUser()
            httpParams.put("token", user?.getToken())
            httpParams.put("member_id", member_id)
            mPresenter.getData("Api/Index/addFollow", httpParams)
        }
        requireView().iv_right.onClick {
            xDialog?.show()
            dialog?.setBlack()
        }

        requireView().gift.onClick {
            // An empty list fetches the catalog, and setData3 then creates and shows the popup;
            // otherwise the balance is refreshed and the existing popup is shown again.
            if (list.size == 0) {
                val httpParams = HttpParams()

                val user = LoginUtils.getUser()
                httpParams.put("token", user?.getToken())

                mPresenter.getData3("Api/Index/getPresentsList", httpParams)
            } else {
                getNet3()
                xDialog2?.show()
            }
        }

        val context = activity!!
        // Built with photo_path as it is now, usually still "0"; setData2 replaces it later
        // through setPhoto. Each option dismisses the popup and shares the register link ending in
        // invitationCode2.
        dialog3 = ShareDialog(context, photo_path, object : ShareCallBack {

            override fun onWXP() {
                xDialog3?.dismiss()
                val nick_name = LoginUtils.getUser()?.getNick_name()
                // onWXP passes true as the last wxShareALl argument, while onWX passes false; the
                // rest of the content is identical.
                PaymentUtil.wxShareALl(
                    requireActivity(),
                    "${"http://app.sample-host.example/Api/Public/register_h5/code/"}${invitationCode2}",
                    "@" + nick_name + "，邀请您一起注册友约达人啦！",
                    "（友约达人一款专业的社交化生活服务平台）",true
                )


            }

            override fun onCancle() {
                xDialog3?.dismiss()

            }

            override fun onQQ() {
                xDialog3?.dismiss()
                val nick_name = LoginUtils.getUser()?.getNick_name()
                PaymentUtil.shareToQQ(
                    (activity as UserProfilesActivity),
                    "${"http://app.sample-host.example/Api/Public/register_h5/code/"}${invitationCode2}",
                    "@" + nick_name + "，邀请您一起注册友约达人啦！",
                    "友约达人一款专业的社交化生活服务平台",
                    imageTranslateUri(R.mipmap.logo)
                )


            }

            override fun onWX() {
                xDialog3?.dismiss()
                val nick_name = LoginUtils.getUser()?.getNick_name()
                PaymentUtil.wxShareALl(
                    requireActivity(),
                    "${"http://app.sample-host.example/Api/Public/register_h5/code/"}${invitationCode2}",
                    "@" + nick_name + "，邀请您一起注册友约达人啦！",
                    "（友约达人一款专业的社交化生活服务平台）",false
                )
            }

        })
        // Toggles the video sound between muted and audible
        requireView().voice.onClick {
            // The if-expression's last value becomes the new type_sy. Exceptions from the media
            // manager are ignored, so the icon and state still flip.
            type_sy = if (type_sy == 0) {
                jzvdStd?.setType_sy(1)
                try {
                    JZMediaManager.instance().jzMediaInterface.setVolume(0f, 0f)
                } catch (e: Exception) {

                }
                DrawableUtils.setTextImage(
                    requireActivity(),
                    R.mipmap.servervideo_ico_mute,
                    requireView().voice,
                    1
                )
                1
            } else {
                jzvdStd?.setType_sy(0)
                try {
                    JZMediaManager.instance().jzMediaInterface.setVolume(1f, 1f)
                } catch (e: Exception) {

                }
                DrawableUtils.setTextImage(
                    requireActivity(),
                    R.mipmap.servervideo_ico_sound,
                    requireView().voice,
                    1
                )
                0
            }


        }

        // Assigned after the share click handler is set; the handler reads xDialog3 only when
        // clicked, so this order works.
        xDialog3 = XPopup.Builder(context)
            .setPopupCallback(object : SimpleCallback() {})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog3)


        //设置黑名单
        val isBlack = (activity as UserProfilesActivity).is_black()
        val context2 = activity!!
        // The report dialog gets the block state as read now; block sends addBlackList, whose
        // result comes back through setData4.
        dialog = ReportDialog(context2, isBlack, object : ReportCallBack {

            override fun block() {

                xDialog?.dismiss()
                val httpParams = HttpParams()
                val user = LoginUtils.getUser()
                httpParams.put("token", user?.getToken())
                httpParams.put("member_id", member_id)
                mPresenter.getData4("Api/Index/addBlackList", httpParams)

            }

            override fun inform() {
                xDialog?.dismiss()
                requireActivity().startActivity<InformActivity>(
                    "member_id" to member_id,
                    "type" to "0",
                    "item_id" to "0"
                )
            }

            override fun onCancle() {
                xDialog?.dismiss()
            }

        })

        xDialog = XPopup.Builder(context2)
            .setPopupCallback(object : SimpleCallback() {})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog)

        type = 1
    }

    var invitationCode2: String = ""
    fun imageTranslateUri(resourceId: Int): String {
        return Uri.parse("android.resource://" + resources.getResourcePackageName(resourceId) + "/"
                + resources.getResourceTypeName(resourceId) + "/"
                + resources.getResourceEntryName(resourceId)).toString()
    }

    /**
     * Fetches the logged-in user's own account (their token and id, not the viewed member) through
     * getMemberAccount; the balance comes back in setData5.
     */
    private fun getNet3() {
        val httpParams = HttpParams()
        val user = LoginUtils.getUser()
        httpParams.put("token", user?.getToken())
        httpParams.put("member_id", LoginUtils.getUser()?.getId())
        mPresenter.getData5("Api/Index/getMemberAccount", httpParams)


    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }
}
