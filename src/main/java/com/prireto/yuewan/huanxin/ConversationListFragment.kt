/*
 * Shows the messages tab: two notice rows with unread counts and latest content from
 * Api/User/getMessageStatistics, then the chat conversations from the chat client, newest message
 * first. BaseFragment calls initView, which attaches the presenter, and then lazyLoad once the tab
 * is shown, which wires the rows and the adapter. Only after that do update and the 666 event
 * reload anything. The presenter answers through setData2, which also posts Event(88) when nothing
 * at all is unread. Tapping a conversation opens ChatActivity2 for the customer-service account
 * and ChatActivity for everyone else.
 */
package com.prireto.yuewan.huanxin

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMTextMessageBody
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.CityBean
import com.prireto.yuewan.bean.MessageBean
import com.prireto.yuewan.huanxin.db.DemoDBManager
import com.prireto.yuewan.mvp.contract.MainContract
import com.prireto.yuewan.mvp.presenter.MainPresenter
import com.prireto.yuewan.ui.activity.OrderMessageActivity
import com.prireto.yuewan.ui.activity.SystemMessageActivity
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.Event
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_conversation_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 消息: the system and order notices (counts from getMessageStatistics) and the chat
 * conversations, newest first; a conversation opens its chat.
 */
class ConversationListFragment : BaseFragment(), MainContract.View {
    /**
     * Built on first use, in initView, when the fragment is already attached, so requireActivity
     * has an activity to return.
     */
    private val mPresenter by lazy { MainPresenter(requireActivity()) }
    lateinit var adapter: ConversationAdapter
    /**
     * The one list the adapter shows; getConversations refills it in place rather than replacing
     * it.
     */
    var list = ArrayList<EMConversation>()

    override fun getLayoutId(): Int = R.layout.fragment_conversation_list

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        ll_system.onClick { startActivity<SystemMessageActivity>() }
        ll_order.onClick { startActivity<OrderMessageActivity>() }
        rv.layoutManager = LinearLayoutManager(requireActivity())
        adapter = ConversationAdapter(list)
        adapter.bindToRecyclerView(rv)
        // The name extra falls back to the conversation id when no contact has been stored for it.
        adapter.setOnItemClickListener { adapter, view, position ->
            val id = (adapter.data[position] as EMConversation).conversationId()
            // The customer-service account chats in ChatActivity2, as from the mine tab.
            val intent = Intent(requireActivity(),
                if (id == PreferenceUtils.getString("service_chat")) ChatActivity2::class.java else ChatActivity::class.java)
            intent.putExtra("userId", id)
            intent.putExtra("name", DemoDBManager.getInstance().contacts[id]?.nickname ?: id)
            startActivity(intent)
        }
        update()
    }

    /**
     * Reloads the notice counts and the conversations.
     */
    fun update() {
        // MainActivity can call update before this tab was first shown; until lazyLoad has built
        // the adapter this returns without a request.
        if (!::adapter.isInitialized) return
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        // msg_type is the stored "serve11" value, 0 when unset, sent the same way as in
        // MainActivity.
        params.put("msg_type", PreferenceUtils.getIntDefault("serve11", 0))
        mPresenter.getData3("Api/User/getMessageStatistics", params)
        getConversations()
    }

    private fun getConversations() {
        // Conversations without messages are dropped because both the sort and each row read
        // last(), which throws on an empty list; conversations whose last messages have times 300
        // and 500 come out as 500 then 300.
        list.clear()
        list.addAll(EMClient.getInstance().chatManager().getAllConversations().values
            .filter { it.allMessages.isNotEmpty() }
            .sortedByDescending { it.allMessages.last().msgTime })
        adapter.setNewData(list)
    }

    override fun setData2(info: MessageBean) {
        system_count.text = info.system_count
        // A count of "3" shows the bubble with 3, a count of "0" hides it; the order row below
        // works the same way.
        system_count.visibility = if (info.system_count.toInt() > 0) View.VISIBLE else View.GONE
        // Shows empty text when the server sends no list or an empty one.
        system_content.text = info.system_list?.firstOrNull()?.content ?: ""
        order_count.text = info.order_count
        order_count.visibility = if (info.order_count.toInt() > 0) View.VISIBLE else View.GONE
        order_content.text = info.order_list?.firstOrNull()?.content ?: ""
        // Once nothing is unread, the main screen hides its badge (code 88).
        if (info.system_count.toInt() + info.order_count.toInt()
            + EMClient.getInstance().chatManager().getUnreadMessageCount() == 0)
            // For example 0 system, 0 order and 0 unread chat messages posts 88; any of them above
            // 0 posts nothing and leaves the badge as it was.
            EventBus.getDefault().post(Event(88))
    }

    override fun setData(info: CityBean) {
    }

    override fun setData(info: String) {
    }

    override fun useEventBus(): Boolean = true

    /**
     * 666: a chat message arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // The check skips messages that arrive before lazyLoad, since getConversations needs the
        // adapter.
        if (messageEvent.code == 666 && ::adapter.isInitialized) {
            getConversations()
        }
    }

    /**
     * The presenter is detached only when the fragment itself is destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * One row per conversation: the peer's nickname and avatar as the chat screen stored them,
     * the last message, its time and the unread count.
     */
    inner class ConversationAdapter(data: ArrayList<EMConversation>) :
        BaseQuickAdapter<EMConversation, BaseViewHolder>(R.layout.item_conversation, data) {
        override fun convert(helper: BaseViewHolder, item: EMConversation) {
            val user = DemoDBManager.getInstance().contacts[item.conversationId()]
            // Rows come from getConversations, which keeps only conversations that had messages
            // when it ran.
            val last = item.allMessages.last()
            XImage.headImage(helper.getView<ImageView>(R.id.head), user?.avatar, 0)
            // The name falls back to the conversation id, and a message whose body is not text
            // shows an empty content line.
            helper.setText(R.id.name, user?.nickname ?: item.conversationId())
                .setText(R.id.content, (last.body as? EMTextMessageBody)?.message ?: "")
                .setText(R.id.time, SimpleDateFormat("MM-dd HH:mm").format(Date(last.msgTime)))
                .setText(R.id.unread, item.unreadMsgCount.toString())
                .setGone(R.id.unread, item.unreadMsgCount > 0)
        }
    }
}
