/*
 * Shows one member's posts as a paged list inside UserProfilesActivity, loading them through
 * UserDynamicPresenter and handling taps on each post's child views. lazyLoad reads member_id from
 * the host activity, requests the current page, then builds the adapter, the scroll listener and
 * the report popup. Replies come back as setData for a page of posts, setData(String) for a follow
 * and setData3 for a flower, which reloads from page 1. The list field and BaseFragment's page
 * counter are shared by all of these, and each post tap overwrites member_id with that post's
 * author.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.DynamicAdapter2
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.bean.DynamicBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.UserDynamicContract
import com.prireto.yuewan.mvp.presenter.UserDynamicPresenter
import com.prireto.yuewan.ui.activity.InformActivity
import com.prireto.yuewan.ui.activity.LookBigImgActivity
import com.prireto.yuewan.ui.activity.UserProfilesActivity
import com.prireto.yuewan.ui.activity.VideoPlayActivity
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.JBCallBack
import com.prireto.yuewan.util.JBDialog
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.VerticalRecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams
import org.jetbrains.anko.support.v4.startActivity

/**
 * 用户动态
 */
class UserDynamicFragment : BaseFragment(), UserDynamicContract.View {
    /**
     * Assigned only in lazyLoad, so both setData overloads depend on lazyLoad having run before a
     * reply arrives.
     */
    lateinit var adapter: DynamicAdapter2
    /**
     * Built lazily on first use, because requireActivity throws if the fragment is not yet
     * attached.
     */
    private val mPresenter: UserDynamicPresenter by lazy {
        UserDynamicPresenter(
            requireActivity()
        )
    }

    /**
     * Stays null until the first follow tap; while it is null, setData(String) only shows the
     * toast.
     */
    private var followBean: DynamicBean? = null
    /**
     * The adapter's backing data: setData refills or extends it, and the scroll listener checks
     * its size before paging.
     */
    var list = ArrayList<DynamicBean>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_dynamic
    }

    /**
     * Page 1 replaces the contents and a later page is appended. An empty later page moves the
     * counter back, so at p=3 an empty reply leaves p=2 and the next load-more asks for page 3
     * again.
     */
    override fun setData(info: ArrayList<DynamicBean>) {
        if (getP() == 1)
            list.clear()
        else if (info.size == 0) {
            setP(getP() - 1)
            Toast.makeText(requireActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show()
        }
        list.addAll(info)
        adapter.setNewData(list)
    }

    /**
     * This is the reply to addFollow. followBean holds the tapped item, and its
     * state before the reply decides the direction: 0 becomes 1, anything else becomes 0.
     */
    override fun setData(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        val followed = followBean ?: return
        // Every post by the same author is updated, because follow state belongs to the member
        // rather than to one post.
        if (followed.is_attention() == 0) {
            for (bean in list) {
                if (bean.getMember_id() ==  followed.getMember_id()) {
                    bean.set_attention(1)
                }
            }
            adapter.notifyDataSetChanged()

        }
        else{
            for (bean in list) {
                if (bean.getMember_id() ==  followed.getMember_id()) {
                    bean.set_attention(0)
                }
            }
            adapter.notifyDataSetChanged()

        }
    }

    override fun del(info: String) {
        TODO("Not yet implemented")
    }

    override fun initView() {
        // The view must be attached before lazyLoad's getNet sends the first request.
        mPresenter.attachView(this as IBaseView)

    }

    lateinit var acti: UserProfilesActivity
    var member_id = ""
    var item_id = ""
    override fun lazyLoad() {
        // The cast throws ClassCastException unless the host is UserProfilesActivity.
        acti = (activity as UserProfilesActivity)
        member_id = acti.getMember_id()
        // The first request goes out before the adapter below is created.
        getNet()
        requireView().findViewById<VerticalRecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(requireActivity())
        adapter = DynamicAdapter2(list)
        adapter.addHeaderView(getHed())
        adapter.bindToRecyclerView(requireView().findViewById<VerticalRecyclerView>(R.id.rv))
        adapter.setEmptyView(R.layout.note_data)
        adapter.setOnItemChildClickListener { adapter, view, i ->
            val bean = adapter.data[i] as DynamicBean
            // Reassigned before the branch, so follow, report and any later getNet call all use
            // the tapped post's author.
            member_id = bean.getMember_id()
            when (view.id) {
                R.id.iamge1 -> {
                    // topic_img holds comma-separated paths, so "a.jpg,b.jpg" gives two entries,
                    // and the viewer opens at index 0.
                    val image_list: List<String> = bean.getTopic_img().split(",")
                    startActivity<LookBigImgActivity>(
                        "imgBeen" to image_list,
                        "position" to 0
                    )
                }
                R.id.iv_like2->{
                    // Kept for the report dialog, whose confirm callback passes it to
                    // InformActivity.
                    item_id=bean.getId()
                    xDialog?.show()
                }
                R.id.tv_follow->{
                    // This post is what the follow reply reads back.
                    followBean=bean
                    val httpParams = HttpParams()
                    httpParams.put("token", LoginUtils.getUser()?.getToken())
                    httpParams.put("member_id", member_id)
                    mPresenter.getData2("Api/Index/addFollow", httpParams)
                }
                R.id.flower->{
                    // When the stored "flower" flag is 0, a confirmation dialog comes first; any
                    // other value sends right away with the same parameters.
                    if(PreferenceUtils.getIntDefault("flower",0)==0) {
                        DialogUtils.newInstance().Show3(requireActivity(),object :DialogCallBack{
                            override fun onConfirm() {
                                val httpParams = HttpParams()
                                httpParams.put("token", LoginUtils.getUser()?.getToken())
                                httpParams.put("server_id", bean.getMember_id())
                                httpParams.put("circle_id", bean.getId())
                                mPresenter.getData3("Api/CircleTheme/send_flowers", httpParams)
                            }

                        })
                    }
                    else{
                        val httpParams = HttpParams()
                        httpParams.put("token", LoginUtils.getUser()?.getToken())
                        httpParams.put("server_id", bean.getMember_id())
                        httpParams.put("circle_id", bean.getId())
                        mPresenter.getData3("Api/CircleTheme/send_flowers", httpParams)
                    }

                }
                //聊天
                R.id.hxim->{
                    val intent = Intent(requireActivity(), ChatActivity::class.java)
                    intent.putExtra("userId", bean.getEmchat_username())
                    intent.putExtra("name", bean.getNick_name())
                    startActivity(intent)
                }
                R.id.img->{
                    startActivity<VideoPlayActivity>(
                        "video_thumb" to bean.getTopic_video(),
                        "video_url" to bean.getTopic_img()
                    )
                }
            }
        }
        // Holds whether the most recent onScrolled call had dy > 0.
        var isSlidingToLeft = false
        requireView().findViewById<VerticalRecyclerView>(R.id.rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Paging starts only once scrolling stops with the final adapter position
                    // fully visible, the last movement downward and more than 9 posts loaded. The
                    // adapter count includes the header, so 10 posts plus the header give a last
                    // index of 10.
                    if (manager.findLastCompletelyVisibleItemPosition() == manager.itemCount - 1) {
                        if (isSlidingToLeft) {
                            if (list.size > 9) {
                                onLoadMore()
                            }
                        }

                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLeft = dy > 0
                val manager = recyclerView.layoutManager as LinearLayoutManager

                val firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
                Log.e("isSlidingToLeft", dx.toString())
                Log.e("isSlidingToLeft", dy.toString())
            }
        })

        // Confirm closes the popup and opens InformActivity with type "1", the current member_id
        // and item_id; cancel only closes the popup.
        val back = object : JBCallBack() {
            override fun onQD() {
                xDialog?.dismiss()
                startActivity<InformActivity>("member_id" to member_id,"type" to "1","item_id" to item_id)
            }

            override fun onCancle() {
                xDialog?.dismiss()

            }

        }
        dialog = JBDialog(requireActivity(), "", back)
        // xDialog stays null until this line, which is why the tap and callback code reach it
        // through ?.
        xDialog = XPopup.Builder(activity!!)
            .setPopupCallback(object : SimpleCallback() {

            })
            .hasShadowBg(true).moveUpToKeyboard(true)
            .asCustom(dialog)
    }

    private fun getNet() {
        // Sends nothing while member_id is blank; "p" carries the current page counter.
        if(member_id.isNotBlank()){
            val params = HttpParams()
            params.put("token", LoginUtils.getUser()?.getToken())
            params.put("p", getP())
            params.put("member_id", member_id)
            mPresenter.getData("Api/CircleTheme/getMyCircleTheme", params)
        }

    }

    private fun getHed(): View {
        // Inflated with no parent, and the adapter adds it as a header.
        val view = View.inflate(requireActivity(), R.layout.head_item7, null)
        return view
    }

    private fun onLoadMore() {
        // The counter moves first so getNet asks for the next page; setData moves it back if that
        // page comes back empty.
        setP(getP() + 1)
        getNet()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed view.
        mPresenter.detachView()
    }
    fun updata() {
        // Reloads only once the list view exists; resetting to page 1 makes setData clear the list
        // before refilling it.
        if (view?.findViewById<VerticalRecyclerView>(R.id.rv) != null) {
            setP(1)
            getNet()
        }
    }

    private lateinit var dialog: JBDialog
    private var xDialog: BasePopupView? = null

    /**
     * Holder type for the callback stored in listener; setCallBackListener simply delegates to
     * setListener.
     */
    interface ICallBackListener {
        fun onItemClick(size: Int?)
    }


    private var listener: ICallBackListener? = null
    open fun getListener(): ICallBackListener? {
        return listener
    }
    open fun setListener(listener: ICallBackListener?) {
        this.listener = listener
    }
    fun setCallBackListener(listener: ICallBackListener?) {
        setListener(listener)
    }

    override fun setData3(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        // After the toast, the list is reloaded from page 1, which replaces every loaded page with
        // fresh data.
        updata()
    }

}
