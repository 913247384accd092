/*
 * A chat screen for one peer that hosts a chat fragment, fetches the peer's chat status from the
 * server and lets the user send a paid gift. onCreate reads the peer id and name from the intent,
 * attaches ChatFragment, then calls getNet. getNet fills the shared fields (chat_status,
 * member_id, to_member_id, toPic, gold_bean, sendnanme) that later calls read. liw or liw2 loads
 * the gift list into a popup, and choosing a gift calls getNetLW, which posts the gift and then
 * sends a text message carrying the gift details through the fragment. getNet runs again on
 * restart, and on event code 25 while chat_status is 0.
 */
package com.prireto.yuewan.huanxin

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.ChatBean
import com.prireto.yuewan.bean.GiftBean
import com.prireto.yuewan.bean.LWBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.huanxin.runtimepermissions.PermissionsManager
import com.prireto.yuewan.ui.activity.Bill2Activity
import com.prireto.yuewan.ui.activity.Recharging2Activity
import com.prireto.yuewan.util.GiftCallBack
import com.prireto.yuewan.util.GiftDialog2
import com.prireto.yuewan.util.GiftDialog3
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.StringUrlUtils
import com.prireto.yuewan.util.eventBus.Event
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.ui.EaseChatFragment
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.em_activity_chat2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Most state lives in mutable fields that start empty or at zero and are only filled once getNet's
 * response arrives, so actions taken before that response see the defaults.
 */
class ChatActivity : BaseActivity2() {
    var chatFragment: EaseChatFragment? = null

    private var toChatUsername: String? = null
    /**
     * Read as 0 for the gift prompt, 1 for no banner and 2 for the second banner text; any other
     * value leaves the banner unchanged.
     */
    var chat_status = 0
    var member_id = ""
    /**
     * Stays empty until getNet succeeds, so a gift sent before that response posts an empty
     * to_member_id.
     */
    var to_member_id = ""
    var server = ""

    var toPic = ""
    /**
     * Kept as a string and handed to each gift dialog; getNet later pushes refreshed values into
     * any existing dialog through setPrice.
     */
    var gold_bean = "0"
    var dialog2: GiftDialog2? = null
    var dialog3: GiftDialog3? = null
    /**
     * Held so the dialog's onCommit callback can dismiss its own popup before posting the gift.
     */
    var xDialog2: BasePopupView? = null
    var xDialog3: BasePopupView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.em_activity_chat2)
        // Registration is needed for onEvent to receive events and is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this)
        iv_left.setOnClickListener {
            finish()
        }
        iv_setting.onClick {
            startActivity<Bill2Activity>("server_id" to member_id)
        }
        activityInstance = this
        // The !! throws if the activity is started without extras; userId becomes the
        // emchat_username sent to the server and the recipient of gift messages.
        toChatUsername = intent.extras!!.getString("userId")

        tv_title.text = intent.extras!!.getString("name")
        // Seeds the title and sendnanme from the intent so a name shows at once; getNet later
        // replaces both with nick_name.
        sendnanme = intent.extras!!.getString("name")
        chatFragment = ChatFragment()
        // The fragment gets the same extras, so it sees the same userId as this activity.
        chatFragment!!.arguments = intent.extras
        supportFragmentManager.beginTransaction().add(R.id.container, chatFragment!!).commit()
        jg.onClick {

            jg.visibility = View.GONE
        }

        getNet()
        tis.onClick {
            // chat_status is read at tap time, so a tap before getNet returns behaves as status 0
            // and opens the gift popup; status 1 does nothing.
            if (chat_status == 0) {
                tis.visibility = View.VISIBLE
                tis.text = "戳我，送个小礼物即可聊天"
                liw()
            } else if (chat_status == 2) {
                tis.visibility = View.VISIBLE
                tis.text = "该用户已被您拉黑"
            }

        }
    }

    /**
     * Loads the gift list and shows it in [GiftDialog2].
     */
    fun liw() {

        val params = HttpParams()
        val user = LoginUtils.getUser()
        // A missing logged-in user puts a null token into the request.
        params.put("token", user?.token)

        OkGo.post<BaseResponse<ArrayList<GiftBean>>>(StringUrlUtils.addString("Api/Index/getPresentsList"))
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<GiftBean>>>(this@ChatActivity) {
                    override fun onSuccess(success: BaseResponse<ArrayList<GiftBean>>?) {
                        val data = success?.data as ArrayList<GiftBean>
                        val activity = this@ChatActivity
                        // Every call builds a new dialog and replaces dialog2, so later setPrice
                        // calls reach only the latest one.
                        dialog2 = GiftDialog2(this@ChatActivity, gold_bean, data, object : GiftCallBack {
                            override fun onTopUp() {
                                activity.startActivity<Recharging2Activity>()
                            }

                            override fun onCommit(giftBean: GiftBean?) {
                                // The popup is dismissed first, then the gift request starts; the
                                // gift list is not reloaded afterwards.
                                xDialog2?.dismiss()
                                getNetLW(giftBean)
                            }
                        })

                        // No shadow behind the popup, and it shifts up when the keyboard opens;
                        // the popup callback overrides nothing.
                        xDialog2 = XPopup.Builder(this@ChatActivity)
                                .setPopupCallback(object : SimpleCallback() {})
                                .hasShadowBg(false)
                                .moveUpToKeyboard(true)
                                .asCustom(dialog2)

                        xDialog2?.show()
                    }
                })

    }

    override fun onRestart() {
        super.onRestart()
        // Coming back, for example from Recharging2Activity after a top-up, reloads the status and
        // balance and pushes the new gold_bean into any open gift dialog.
        getNet()
    }

    /**
     * Loads the gift list and shows it in [GiftDialog3].
     */
    fun liw2() {

        val params = HttpParams()
        val user = LoginUtils.getUser()
        params.put("token", user?.token)

        OkGo.post<BaseResponse<ArrayList<GiftBean>>>(StringUrlUtils.addString("Api/Index/getPresentsList"))
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<GiftBean>>>(this@ChatActivity) {
                    override fun onSuccess(success: BaseResponse<ArrayList<GiftBean>>?) {
                        val data = success?.data as ArrayList<GiftBean>
                        val activity = this@ChatActivity
                        // Same flow as liw, but it fills dialog3 and xDialog3, so the two popups
                        // keep separate references.
                        dialog3 = GiftDialog3(this@ChatActivity, gold_bean, data, object : GiftCallBack {
                            override fun onTopUp() {
                                activity.startActivity<Recharging2Activity>()
                            }

                            override fun onCommit(giftBean: GiftBean?) {
                                xDialog3?.dismiss()
                                getNetLW(giftBean)
                            }
                        })

                        xDialog3 = XPopup.Builder(this@ChatActivity)
                                .setPopupCallback(object : SimpleCallback() {})
                                .hasShadowBg(false)
                                .moveUpToKeyboard(true)
                                .asCustom(dialog3)

                        xDialog3?.show()
                    }
                })

    }

    /**
     * The peer's display name: taken from the intent first, then from nick_name, and sent as the
     * toName attribute of gift messages.
     */
    var sendnanme = ""

    internal fun getNetLW(giftBean: GiftBean?) {

        val params = HttpParams()
        val user = LoginUtils.getUser()
        params.put("token", user?.token)
        params.put("to_member_id", to_member_id)
        params.put("present_id", giftBean?.id)
        OkGo.post<BaseResponse<LWBean>>(StringUrlUtils.addString("Api/Index/givePresent"))
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<LWBean>>(this@ChatActivity, true) {
                    override fun onSuccess(success: BaseResponse<LWBean>?) {
                        val data = success?.data as LWBean
                        // The text is fixed; the gift details travel in the attributes set below,
                        // not in the body.
                        val mes: EMMessage? = EMMessage.createTxtSendMessage("对方送您了个礼物", toChatUsername)

                        mes!!.setAttribute("red", true)
                        mes!!.setAttribute("red_type", 0)
                        // The sender's own name and picture come from preferences, while the
                        // peer's come from the fields getNet filled.
                        val u = PreferenceUtils.getString("userName")
                        val p = PreferenceUtils.getString("userPic")
                        mes!!.setAttribute("userName", u)
                        mes!!.setAttribute("userPic", p)
                        mes!!.setAttribute("toName", sendnanme)
                        mes!!.setAttribute("toPic", toPic)

                        mes.setAttribute("present_name", giftBean?.name)
                        mes.setAttribute("price", giftBean?.price)
                        // Links the chat message to the gift record id that the server returned.
                        mes.setAttribute("message_red_id", data.id)
                        // Sending is left to the fragment's fsmessage.
                        chatFragment?.fsmessage(mes)

                    }
                })

    }

    private fun getNet() {
        val params = HttpParams()
        val user = LoginUtils.getUser()
        params.put("token", user?.token)
        // The peer is identified by its chat username, with type fixed at 1.
        params.put("emchat_username", toChatUsername)
        params.put("type", 1)
        OkGo.post<BaseResponse<ChatBean>>(StringUrlUtils.addString("Api/Index/getChatStatus"))
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ChatBean>>(this@ChatActivity) {
                    override fun onSuccess(success: BaseResponse<ChatBean>?) {
                        val data = success?.data as ChatBean
                        chat_status = data.chat_status
                        sendnanme = data.nick_name
                        member_id = data.member_id
                        tv_title.text = sendnanme
                        server = data.is_server
                        toPic = data.photo_path
                        // Registers the peer with DemoHelper and stores its avatar and nickname as
                        // an EaseUser, so the chat can show them.
                        DemoHelper.getInstance().addHyou(toChatUsername)
                        val user = EaseUser(toChatUsername)
                        user.avatar = toPic
                        user.nickname = sendnanme
                        DemoHelper.getInstance().updataUserInfo(toChatUsername, user)
                        // Only the exact string "0" hides the settings button, which opens
                        // Bill2Activity with member_id; any other value shows it.
                        if (data.is_server == "0")
                            iv_setting.visibility = View.GONE
                        else
                            iv_setting.visibility = View.VISIBLE
                        // A null gold_bean falls back to "0" before it reaches the dialogs.
                        gold_bean = data.gold_bean ?: "0"
                        dialog2?.setPrice(gold_bean)
                        dialog3?.setPrice(gold_bean)
                        to_member_id = data.member_id
                        // The banner is only updated while the "serve11" preference is 0 (the
                        // default when it is unset); otherwise the status is stored but the banner
                        // stays as it was.
                        if (PreferenceUtils.getIntDefault("serve11", 0) == 0)
                            when (data.chat_status) {
                                0 -> {
                                    tis.visibility = View.VISIBLE
                                    tis.text = "戳我，送个小礼物即可聊天"
                                }
                                1 -> {
                                    tis.visibility = View.GONE
                                }

                                2 -> {
                                    tis.visibility = View.VISIBLE
                                    tis.text = "该用户已被您拉黑"
                                }
                            }
                    }
                })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the companion reference does not outlive the screen.
        activityInstance = null
        EventBus.getDefault().unregister(this) //反注册EventBus
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        if (messageEvent.code == 25) {
            // Once chat_status is no longer 0, code 25 events no longer cause a refresh.
            if (chat_status == 0)
                getNet() //执行更新界面操作。

        }
    }


    override fun onNewIntent(intent: Intent) {
        // enter to chat activity when click notification bar, here make sure only one chat activity
        val username = intent.getStringExtra("userId")
        // Example: with a chat open for peer A, a notification for peer B finishes this screen and
        // starts a new one for B.
        if (toChatUsername == username)
        //make sure only one chat activity is opened
            super.onNewIntent(intent)
        else {
            finish()
            startActivity(intent)
        }

    }

    override fun onBackPressed() {
        // The fragment handles back first, then the activity finishes; the !! relies on onCreate
        // having set chatFragment.
        chatFragment!!.onBackPressed()
        finish()
    }

    fun update() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Results go to PermissionsManager; the superclass method is not called here.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    companion object {
        /**
         * Points at the open chat screen from onCreate until onDestroy, and is null otherwise.
         */
        var activityInstance: ChatActivity? = null
    }
}
