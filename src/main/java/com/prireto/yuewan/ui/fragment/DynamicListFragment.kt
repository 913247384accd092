/*
 * Shows a paged, pull-to-refresh list of DynamicBean posts and turns taps on each row into
 * presenter requests or screen launches. getNet builds a request from the user token, P and sex.
 * The presenter answers through the setData overloads, and setData folds each answer into list,
 * which the adapter displays. Row taps copy the row's member_id and id into fields that the report
 * and delete dialogs read later, so those dialogs act on the last tapped row. The follow reply
 * flips is_attention locally, while the flower and delete replies trigger a full reload.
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
import com.prireto.yuewan.mvp.contract.DynamicListContract
import com.prireto.yuewan.mvp.presenter.DynamicListPresenter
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
import com.prireto.yuewan.util.JBCallBack2
import com.prireto.yuewan.util.JBDialog
import com.prireto.yuewan.util.JBDialog2
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.eventBus.Event
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.fragment_dynamic_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity

class DynamicListFragment : BaseFragment(), DynamicListContract.View {

    /**
     * When P is 1 the answer replaces list; otherwise it is appended. An empty answer beyond the
     * first page rolls P back by one and turns off load-more. For example, asking for page 3 and
     * getting nothing leaves P at 2, and no further load-more request is sent until a refresh
     * turns it back on.
     */
    override fun setData(info: ArrayList<DynamicBean>) {
        if(P==1){
            refreshLayout.finishRefresh()
            list.clear()
        }else{
            refreshLayout.finishLoadMore()
            if(info.size==0){
                P-=1
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        // The adapter is given the same list instance, so it always shows the whole accumulated
        // list.
        adapter.setNewData(list)
    }

    /**
     * Reply to a follow toggle. The row is the one kept in followBean at the tap, so a reload in
     * between does not change which member is toggled.
     */
    override fun setData(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        val item = followBean ?: return
        val index = item.member_id
        // is_attention 0 is changed to 1, and any other value is changed to 0. Every post by that
        // member in list is updated, so all of their rows show the same state.
        if (item.is_attention == 0) {
            for (item2 in list) {
                if (item2.member_id == index) {
                    item2.is_attention = 1
                }
            }
        } else {
            for (item3 in list) {
                if (item3.member_id == index) {
                    item3.is_attention = 0
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Reply to the flower request. The list is reloaded from the first page through the refresh
     * listener rather than patched locally.
     */
    override fun setData3(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        refreshLayout.autoRefresh()
    }

    /**
     * Reply to the delete request. The reload drops the deleted post from list.
     */
    override fun setData4(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        refreshLayout.autoRefresh()

    }


    override fun useEventBus(): Boolean = true

    /**
     * Sent unchanged as the "sex" filter on every list request. Changing it affects only the next
     * getNet call, not rows already shown.
     */
    private var sex = 0
    /**
     * Set on a follow tap and read when the reply arrives. Until the first follow tap it is null,
     * so a reply before then only shows the toast.
     */
    private var followBean: DynamicBean? = null

    fun getSex(): Int {
        return sex

    }

    fun setSex(sex: Int) {
        this.sex = sex
    }

    override fun initView() {
        // The presenter is created here on first access through lazy. Attaching it lets its
        // replies reach the setData methods.
        mPresenter.attachView(this)
    }

    private val mPresenter: DynamicListPresenter by lazy {
        DynamicListPresenter(requireActivity())
    }


    override fun lazyLoad() {
        // A refresh resets P to 1 and re-enables load-more, which undoes the switch-off made by an
        // empty page or a short list.
        refreshLayout.setOnRefreshListener {
            P = 1
            getNet()
            // The header closes after two seconds even if no reply arrives. setData closes it
            // earlier when the first page comes back.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Fewer than 10 rows in list is treated as having no further page. With 7 rows,
            // load-more is switched off and no request goes out. With 20 rows, P goes up by one
            // and the next page is requested.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                P++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }

        rv.layoutManager = LinearLayoutManager(requireActivity())

        // The adapter wraps the list field itself. The note_data layout is shown while list is
        // empty.
        adapter = DynamicAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.setOnItemClickListener { adapter, view, position ->

        }

        // The tapped row's member_id and id are copied into fields before the switch. The report
        // and delete dialogs, the profile launch and the Bill2Activity launch read these fields
        // rather than the row.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data
            val item = data[position] as DynamicBean
            member_id = item.member_id
            ids = item.id
            when (view.id) {
                R.id.flower -> {
                    // With the "flower" preference at 0, the request waits for confirmation in the
                    // Show3 dialog. Any other value sends it at once. Both paths send the same
                    // three parameters.
                    if (PreferenceUtils.getIntDefault("flower", 0) == 0) {
                        DialogUtils.newInstance().Show3(requireActivity(), object : DialogCallBack {
                            override fun onConfirm() {
                                val userBean = LoginUtils.getUser()
                                val params = HttpParams()
                                params.put("token", userBean?.token)
                                params.put("server_id", item.member_id)
                                params.put("circle_id", item.id)
                                mPresenter.getData3("Api/CircleTheme/send_flowers", params)
                            }
                        })
                    } else {
                        val userBean = LoginUtils.getUser()
                        val params = HttpParams()
                        params.put("token", userBean?.token)
                        params.put("server_id", item.member_id)
                        params.put("circle_id", item.id)
                        mPresenter.getData3("Api/CircleTheme/send_flowers", params)
                    }

                }
                R.id.iamge1 -> {
                    val urlString = item.topic_img
                    // topic_img holds image URLs joined by commas, and the viewer always opens at
                    // the first one. A string with no comma gives a one-item list.
                    val listImg: List<String> = urlString.split(",")
                    startActivity<LookBigImgActivity>(
                        "imgBeen" to listImg,
                        "position" to 0
                    )
                }
                R.id.iv_head -> {
                    // is_attention 2 opens the delete popup; any other value sets item_id and
                    // opens the report popup. Both popups are built at the end of lazyLoad, so
                    // until then a tap here does nothing.
                    if (item.is_attention == 2) {
                        xDialog2?.show()
                    } else {
                        item_id = item.id
                        xDialog?.show()
                    }
                }
                R.id.iv -> {
                    // A tap on one's own avatar opens MyServerActivity or ServerInfoActivity,
                    // chosen by server_type. A tap on anyone else's avatar opens their profile.
                    if (item.member_id == LoginUtils.getUser()?.id) {
                        if (item.server_type == "2") {
                            startActivity<MyServerActivity>()
                        } else {
                            startActivity<ServerInfoActivity>()
                        }
                    } else {
                        startActivity<UserProfilesActivity>(
                            "member_id" to member_id, "name" to item.nick_name
                        )
                    }
                }
                R.id.follow -> {
                    // Kept so that the reply in setData(String) knows which member to toggle.
                    followBean = item
                    val userBean = LoginUtils.getUser()
                    val params = HttpParams()
                    params.put("token", userBean?.token)
                    params.put("member_id", member_id)
                    mPresenter.getData2("Api/Index/addFollow", params)
                }
                R.id.chat -> {
                    val intent = Intent(requireActivity(), ChatActivity::class.java)
                    intent.putExtra("userId", item.emchat_username)
                    intent.putExtra("name", item.nick_name)
                    startActivity(intent)
                }
                R.id.yeba -> {
                    startActivity<Bill2Activity>("server_id" to member_id)
                }
                R.id.vv -> {
                    startActivity<VideoPlayActivity>(
                        "video_thumb" to item.topic_video,
                        "video_url" to item.topic_img
                    )
                }
            }

        }
        // The first page is requested before the dialogs below are built, since they are only
        // needed once a row is tapped.
        P = 1
        getNet()
        // Report dialog: confirming closes the popup and opens the report screen with type "1" and
        // with member_id and item_id taken from the last head tap.
        dialog = JBDialog(requireActivity(), "", object : JBCallBack() {
            override fun onQD() {
                if (xDialog != null) {
                    xDialog?.dismiss()
                }
                //举报
                startActivity<InformActivity>("member_id" to member_id, "type" to "1", "item_id" to item_id)
            }

            override fun onCancle() {
                if (xDialog != null) {
                    xDialog?.dismiss()
                }
            }
        })

        // Delete dialog: confirming asks again in a second dialog. Only that second confirmation
        // sends the delete request, using ids from the last tapped row, and the reply arrives in
        // setData4.
        dialog2 = JBDialog2(requireActivity(), "", object : JBCallBack2 {
            override fun onQD() {
                if (xDialog2 != null) {
                    xDialog2?.dismiss()
                }
                if (xDialog2 != null) {
                    xDialog2?.dismiss()
                }
                DialogUtils.newInstance().Show(requireActivity(), "确定要删除动态吗?", object : DialogCallBack {
                    override fun onConfirm() {
                        val userBean = LoginUtils.getUser()
                        val params = HttpParams()
                        params.put("token", userBean?.token)
                        params.put("id", ids)
                        mPresenter.getData4("Api/CircleTheme/delCircleTheme", params)
                    }
                })
            }

            override fun onCancle() {
                if (xDialog2 != null) {
                    xDialog2?.dismiss()
                }
            }
        })

        // Both popups wrap the dialogs built above, so they must be created after them. activity!!
        // throws if the fragment is not attached.
        xDialog = XPopup.Builder(activity!!)
            .setPopupCallback(object : SimpleCallback() {
            })
            .hasShadowBg(true)
            .moveUpToKeyboard(true) // 移动到软键盘之上
            .asCustom(dialog)
        xDialog2 = XPopup.Builder(activity!!)
            .setPopupCallback(object : SimpleCallback() {
            })
            .hasShadowBg(true)
            .moveUpToKeyboard(true) // 移动到软键盘之上
            .asCustom(dialog2)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_list
    }

    var list: ArrayList<DynamicBean> = arrayListOf()
    lateinit var adapter: DynamicAdapter
    private var dialog: JBDialog? = null
    private var dialog2: JBDialog2? = null
    private var xDialog: BasePopupView? = null
    private var xDialog2: BasePopupView? = null
    var item_id: String = ""
    var ids: String = ""
    var member_id: String = "0"

    /**
     * Every list request carries token, P, sex and a fixed type of 0. The token comes from the
     * stored user and is null when there is none.
     */
    private fun getNet() {
        val userBean = LoginUtils.getUser()
        val params: HttpParams = HttpParams()
        params.put("token", userBean?.token)
        params.put("p", P)
        params.put("type", 0)
        params.put("sex", getSex())
        mPresenter.getData("Api/CircleTheme/getCircleTheme", params)
    }

    /**
     * Event code 26 reloads the first page, and other codes are ignored. The handler runs on the
     * main thread, so it can touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        if (messageEvent.getCode() == 26) {
            P = 1
            getNet()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    /**
     * Reloads with the current sex value. P is reset to 1 only while refreshLayout is present, and
     * the request is sent either way.
     */
    fun update() {
        if (refreshLayout != null) {
            P = 1
        }
        getNet()
    }

}
