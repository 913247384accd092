/*
 * Runs a chat screen for one conversation partner, whose id is `toChatUsername`, taken from the
 * "userId" extra. On creation it adds a `ChatFragment2` and calls `getNet`, which asks the server
 * for the chat status. The reply fills the title, `to_member_id`, `gold_bean` and the cached
 * avatar and nickname. Tapping `tis` while `chat_status` is 0 calls `liwu`, whose gift list
 * `GiftListCallback` shows as a popup. A committed gift comes back through `GiftDialogCallback` to
 * `getNetLW`, which posts the gift and then sends a flagged message through the fragment. The
 * EventBus registration from `onCreate` is undone in `onDestroy`.
 */
package com.prireto.yuewan.huanxin

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.prireto.yuewan.R
import com.prireto.yuewan.bean.ChatBean
import com.prireto.yuewan.bean.GiftBean
import com.prireto.yuewan.bean.LWBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.huanxin.runtimepermissions.PermissionsManager
import com.prireto.yuewan.util.GiftDialog2
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.StringUrlUtils
import com.prireto.yuewan.util.eventBus.Event
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.ui.EaseChatFragment
import com.lxj.xpopup.core.BasePopupView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.em_activity_chat2.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChatActivity2 : BaseActivity2() {
    /**
     * Stays empty until `getNet` succeeds, and `getNetLW` sends it as the recipient.
     */
    var to_member_id:String=""
    /**
     * Passed to `GiftDialog2` as the balance; it is replaced by the server's value, or "0" when
     * that is null.
     */
    var gold_bean:String="0"
    var dialog2: GiftDialog2? = null
    var xDialog2: BasePopupView? = null
  var   sendnanme=""
/**
 * Starts at 0, so tapping `tis` before `getNet` answers already opens the gift flow.
 */
var   chat_status=0
    var   toPic=""
    private var toChatUsername: String? = null
    private var chatFragment: EaseChatFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.em_activity_chat2)
        EventBus.getDefault().register(this)
        iv_left.setOnClickListener { finish() }
        iv_setting.onClick {
            // Sends a text message carrying the boolean "order" attribute through the fragment's
            // `fsmessage`.
            var message2 = EMMessage.createTxtSendMessage("订单", toChatUsername);
            message2?.setAttribute("order",true);
            chatFragment?.fsmessage(message2)
        }

        // Static handle to the live instance, cleared again in `onDestroy`.
        activityInstance = this@ChatActivity2
        //get user id or group id
        toChatUsername = intent.extras!!.getString("userId")

        // `extras!!` throws if the activity was started without extras.
        tv_title.text = intent.extras!!.getString("name")

        // Throws if the "name" extra is missing.
        sendnanme=intent.extras!!.getString("name")!!

        //use EaseChatFratFragment

        chatFragment = ChatFragment2()

        // The fragment gets the same extras, including "userId".
        chatFragment?.setArguments(intent.extras)

        supportFragmentManager.beginTransaction().add(R.id.container, chatFragment!!).commit()

        getNet()


        tis.onClick {
            // 0: a gift is needed before chatting, 2: the user is blocked
            when(chat_status){
                0->{




                    tis.visibility = View.VISIBLE
                    tis.setText("戳我，送个小礼物即可聊天")
                    liwu()
                }
                2->{
                    tis.visibility = View.VISIBLE
                    tis.setText("该用户已被您拉黑")
                }
            }
        }
    }

    fun update() {}

    fun liwu(){
        val params = HttpParams()
        params.put("token", LoginUtils.user?.token)

        // Fetches the gift list; `GiftListCallback` builds and shows the dialog from the result.
        OkGo.post<BaseResponse<ArrayList<GiftBean>>>(StringUrlUtils.addString("Api/Index/getPresentsList"))
            .tag(this@ChatActivity2)
            .params(params)
            .execute(GiftListCallback(this@ChatActivity2, this@ChatActivity2))
    }
    fun getNetLW(info: GiftBean?) {


        val params = HttpParams()
        params.put("token", LoginUtils.user?.token)
        params.put("to_member_id", to_member_id)
        // A null `info` sends a null `present_id`.
        params.put("present_id", info?.id)

        OkGo.post<BaseResponse<LWBean>>(StringUrlUtils.addString("Api/Index/givePresent"))

            .tag(this@ChatActivity2)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<LWBean>>(this, true) {
                override fun onSuccess(response: BaseResponse<LWBean>? ) {
                    // The cast throws if the response carries no data.
                    val bean = response?.data as LWBean
           var p =     EMMessage.createTxtSendMessage("对方送您了个礼物", toChatUsername)
                    p.setAttribute("red", true)
                    p.setAttribute("red_type", 0)
                    val userName = PreferenceUtils.getString("userName")
                    val userPic = PreferenceUtils.getString("userPic")
                    p.setAttribute("userName", userName)
                    p.setAttribute("userPic", userPic)
                    // Links the sent message to the server's gift record id.
                    p.setAttribute("message_red_id", bean.id)
                    chatFragment?.fsmessage(p)
                }
            })



    }



    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.user?.token)
        params.put("emchat_username", toChatUsername)
        params.put("type",1)
        OkGo.post<BaseResponse<ChatBean>>(StringUrlUtils.addString("Api/Index/getChatStatus"))
            .tag(this@ChatActivity2)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ChatBean>>(this) {
                override fun onSuccess(response: BaseResponse<ChatBean>? ) {
                    // Throws if the response carries no data.
                    val bean = response?.data as ChatBean


                        Log.e("ChatActivity",bean.toString())

                    chat_status=bean.chat_status
                    sendnanme=bean.nick_name
                    tv_title.setText(sendnanme)
                    toPic = bean.photo_path
                   gold_bean=bean.gold_bean?:"0"
                    to_member_id=bean.member_id
                    val user= EaseUser(toChatUsername)
                    user.avatar =bean.photo_path
                    user.nickname =bean.nick_name
                    // Caches the partner's nickname and avatar under the chat id.
                    DemoHelper.getInstance().updataUserInfo(toChatUsername,user)
                    }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        activityInstance = null
        EventBus.getDefault().unregister(this)
    }

    companion object {
        var activityInstance: ChatActivity2? = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        if (messageEvent.code == 25) {
            // Refetches only for code 25, and only while the status is still 0; status 2 skips the
            // refresh.
            if (chat_status==0){
                getNet()
            }

        }


    }

    override fun onNewIntent(intent: Intent) {
        val username = intent.getStringExtra("userId")
        // The same partner keeps this screen; a different one finishes it and starts a fresh
        // activity with the new intent.
        if (toChatUsername == username)
            super.onNewIntent(intent)
        else {
            finish()
            startActivity(intent)
        }

    }

    override fun onBackPressed() {
        // The fragment handles back first, then the activity finishes in every case.
        chatFragment!!.onBackPressed()
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwards the permission results to `PermissionsManager` without calling super.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }
}
