/*
 * Shows a paged feed of posts in a pull-to-refresh list, and lets each post's buttons start chat,
 * follow, flower, report and profile actions. lazyLoad wires the refresh layout, adapter and
 * report popup, then asks the presenter for page 1. The presenter answers through the three
 * setData callbacks: the list overload fills or extends the shared list, and the String overloads
 * react to follow and flower requests. The page counter p is shared by refresh, load-more, the
 * event handler and update, so each of them resets or advances it before calling getNet.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.DynamicAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.DynamicBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.FollowDynamicContract
import com.prireto.yuewan.mvp.presenter.FollowDynamicPresenter
import com.prireto.yuewan.ui.activity.Bill2Activity
import com.prireto.yuewan.ui.activity.InformActivity
import com.prireto.yuewan.ui.activity.LookBigImgActivity
import com.prireto.yuewan.ui.activity.MyServerActivity
import com.prireto.yuewan.ui.activity.ServerInfoActivity
import com.prireto.yuewan.ui.activity.UserProfilesActivity
import com.prireto.yuewan.ui.activity.VideoPlayActivity
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.JBCallBack
import com.prireto.yuewan.util.JBDialog
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.eventBus.Event
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_follow_dynamic.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

class FollowDynamicFragment : BaseFragment(), FollowDynamicContract.View {
    var adapter: DynamicAdapter? = null
    /**
     * With p at 1 the list is replaced, otherwise the page is appended. An empty later page, for
     * example p = 3 returning nothing, steps p back to 2 and turns load-more off, so the next pull
     * asks for page 3 again only after a refresh turns it back on.
     */
    override fun setData(info: ArrayList<DynamicBean>) {
        if (p == 1) {
            refreshLayout.finishRefresh()
            list.clear()

        } else {
            refreshLayout.finishLoadMore()
            if (info.size == 0) {
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        // The adapter was built on this same list, so handing it back only tells the adapter to
        // redraw.
        adapter?.setNewData(list)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_follow_dynamic
    }

    override fun initView() {
        mPresenter.attachView(this)

    }

    /**
     * Built on first use, which is the attachView call in initView, so the presenter exists before
     * lazyLoad starts requesting.
     */
    private val mPresenter by lazy {
        FollowDynamicPresenter(requireActivity())
    }
    var sex: Int = 0
    /**
     * Must be called before lazyLoad, because getNet sends sex with every request.
     */
    @JvmName("sex") fun setSex(sex: Int) { this.sex = sex }

    override fun lazyLoad() {

        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            // The delayed finish and the re-enabled load-more ensure the refresh spinner stops and
            // paging resumes even if no reply arrives.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Fewer than 10 rows means the first page was not full, for example 7 posts, so no
            // further page is requested.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(requireActivity())
        adapter = DynamicAdapter(list)
        adapter?.bindToRecyclerView(rv)
        adapter?.setEmptyView(R.layout.note_data)
        adapter?.setOnItemClickListener { adapter, view, position ->

        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val s = adapter.data[position] as DynamicBean
            // Kept in the field because the report popup's confirm handler reads it later, after
            // this click has returned.
            member_id = s.member_id

            when (view!!.id) {
                R.id.chat -> {
                    val intent = Intent(requireActivity(), ChatActivity::class.java)
                    intent.putExtra("userId", s.emchat_username)
                    intent.putExtra("name", s.nick_name)
                    startActivity(intent)
                }
                R.id.yeba -> {
                    startActivity<Bill2Activity>("server_id" to member_id)
                }
                R.id.follow -> {
                    // setData(String) reads the post kept here when the reply comes, so a reload in
                    // between does not change which member is toggled.
                    followBean = s
                    val params = HttpParams()
                    params.put("token", LoginUtils.getUser()?.token)
                    params.put("member_id", member_id)
                    mPresenter.getData2("Api/Index/addFollow", params)
                }
                R.id.iamge1 -> {
                    var list = s.topic_img.split(",")
                    startActivity<LookBigImgActivity>("imgBeen" to list, "position" to 0)
                }
                R.id.vv -> {
                    startActivity<VideoPlayActivity>("video_thumb" to s.topic_video, "video_url" to s.topic_img)
                }
                R.id.flower -> {
                    // While the stored flower flag is 0, a confirmation dialog must be accepted
                    // first; any other value sends the flowers at once.
                    if (PreferenceUtils.getIntDefault("flower", 0) == 0) {
                        val utils = DialogUtils.newInstance()
                        utils.Show3(requireActivity(), object : DialogCallBack {
                            override fun onConfirm() {
                                var params = HttpParams()
                                params.put("token", LoginUtils.getUser()?.token)
                                params.put("server_id", s.member_id)
                                params.put("circle_id", s.id)
                                mPresenter.getData3("Api/CircleTheme/send_flowers", params)
                            }

                        })
                    } else {
                        var params = HttpParams()
                        params.put("token", LoginUtils.getUser()?.token)
                        params.put("server_id", s.member_id)
                        params.put("circle_id", s.id)
                        mPresenter.getData3("Api/CircleTheme/send_flowers", params)
                    }

                }
                R.id.iv_head -> {
                    // The post id and member_id are both stored here, then the popup's confirm
                    // button passes them to InformActivity.
                    item_id = s.id
                    xDialog?.show()
                }
                R.id.iv -> {
                    // The user's own post opens one of two own-service screens depending on
                    // server_type, and anyone else's post opens their profile.
                    if (s.member_id == LoginUtils.getUser()?.id) {
                        if (s.server_type == "2") {
                            startActivity<MyServerActivity>()
                        } else {
                            startActivity<ServerInfoActivity>()
                        }

                    }else{
                        startActivity<UserProfilesActivity>("member_id" to member_id, "name" to s.nick_name)
                    }
                }
            }
        }
        // The first load runs only after the listeners and adapter are in place, so the reply has
        // somewhere to go.
        p = 1
        getNet()

        dialog = JBDialog(requireActivity(), "", object : JBCallBack() {
            override fun onQD() {
                xDialog?.dismiss()
                startActivity<InformActivity>("member_id" to member_id, "type" to "1", "item_id" to item_id)

            }

            override fun onCancle() {
                xDialog?.dismiss()
            }
        })
        // The popup is built once around the same JBDialog, and its visibility is handled only
        // through xDialog.
        xDialog = XPopup.Builder(activity!!)
            .setPopupCallback(object : SimpleCallback() {})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog)
    }

    /**
     * The single list that the adapter displays and that both setData overloads change in place.
     */
    var list: ArrayList<DynamicBean> = ArrayList()
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        // p selects the page and type is always 1 for this feed.
        params.put("p", p)
        params.put("type", 1)
        params.put("sex", sex)
        mPresenter.getData("Api/CircleTheme/getCircleTheme", params)
    }

    private var followBean: DynamicBean? = null
    /**
     * Reply to a follow request, so it flips the follow state for every loaded post by that
     * member. If the clicked post showed 0, all of that member's posts become 1. Any other value
     * makes them 0.
     */
    override fun setData(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        // Without a remembered post there is nothing to toggle, so only the toast is shown.
        val bean = followBean ?: return
        var member_id = bean.member_id
        if (bean.is_attention() == 0) {
            for (bean in list) {
                if (bean.member_id == member_id) {
                    bean.set_attention(1)
                }
            }
        } else {
            for (bean in list) {
                if (bean.member_id == member_id) {
                    bean.set_attention(0)
                }
            }
        }
        // A full redraw is used because several rows may have changed.
        adapter?.notifyDataSetChanged()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached here so that replies arriving after destruction are not delivered to this
        // fragment's views.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // Event code 26 reloads from page 1 and discards the pages already loaded.
        if (messageEvent.code == 26) {
            p = 1
            getNet()
        }
    }

    private lateinit var dialog: JBDialog
    private var xDialog: BasePopupView? = null
    var item_id: String = ""
    var member_id: String = "0"

    fun update() {
        // The synthetic view reference is null before the view exists or after it is destroyed, so
        // calls made at those times do nothing.
        if (refreshLayout != null) {
            p = 1
            getNet()
        }
    }

    override fun setData3(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        // autoRefresh runs the refresh listener, which resets p to 1 and reloads, so the new
        // flower count is shown.
        refreshLayout.autoRefresh()
    }
}
