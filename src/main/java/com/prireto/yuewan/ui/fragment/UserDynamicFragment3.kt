/*
 * Shows one member's posts as a paged list and lets the viewer act on each post. lazyLoad reads
 * the member id from the host Server2InfoActivity, requests page p, then builds the RecyclerView,
 * its adapter, the scroll-based paging and the report popup. The presenter answers through the
 * View callbacks: setData(list) fills or appends `list`, setData(String) flips follow state after
 * a follow request, and setData3 reloads page 1 after flowers are sent. The click handler, scroll
 * listener and callbacks all share `list`, `member_id`, `item_id` and the page counter p.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.DynamicAdapter2
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.DynamicBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.UserDynamicContract
import com.prireto.yuewan.mvp.presenter.UserDynamicPresenter
import com.prireto.yuewan.ui.activity.InformActivity
import com.prireto.yuewan.ui.activity.LookBigImgActivity
import com.prireto.yuewan.ui.activity.Server2InfoActivity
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
import kotlinx.android.synthetic.main.fragment_user_dynamic.*
import org.jetbrains.anko.startActivity

class UserDynamicFragment3 : BaseFragment(), UserDynamicContract.View {
    /**
     * Built lazily on first use; requireActivity() throws if the fragment is not attached at that
     * moment.
     */
    private val mPresenter by lazy { UserDynamicPresenter(requireActivity()) }
    lateinit var adapter: DynamicAdapter2
    /**
     * The adapter is given this same list, so the callbacks change it in place and then hand it
     * back to the adapter.
     */
    var list = ArrayList<DynamicBean>()
    /**
     * Starts as the host activity's member id and is overwritten with the tapped post's member_id
     * on every child click, so later requests use the last tapped author.
     */
    var member_id = ""
    var item_id = ""
    /**
     * Set from the last onScrolled call; true only when that scroll moved toward the end of the
     * list (dy > 0).
     */
    private var isSlidingToLeft = false
    override fun lazyLoad() {


        // Throws ClassCastException if the fragment is hosted by any other activity.
        member_id = (activity as Server2InfoActivity).member_id
        getNet()
        rv.layoutManager = LinearLayoutManager(requireActivity())
        adapter = DynamicAdapter2(list)
        adapter.addHeaderView(getHed())
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as DynamicBean
            member_id = bean.member_id
            when (view.id) {

                R.id.iamge1 -> {
                    // topic_img holds comma-separated image paths; the viewer gets all of them and
                    // opens at the first.
                    val list = bean.topic_img.split(",")
                    requireActivity().startActivity<LookBigImgActivity>(
                        "imgBeen" to list,
                        "position" to 0
                    )

                }

                R.id.flower -> {
                    // With the "flower" preference unset (default 0), a Show3 confirmation dialog
                    // comes first; any other value sends the flower request at once.
                    if (PreferenceUtils.getIntDefault("flower", 0) == 0) {
                        DialogUtils.newInstance().Show3(requireActivity(), object : DialogCallBack {
                            override fun onConfirm() {

                                val params = HttpParams()
                                params.put("token", LoginUtils.getUser()?.token)
                                params.put("server_id", bean?.member_id)
                                params.put("circle_id", bean?.id)
                                mPresenter.getData3("Api/CircleTheme/send_flowers", params)

                            }

                        })
                    } else {

                        val params = HttpParams()
                        params.put("token", LoginUtils.getUser()?.token)
                        params.put("server_id", bean?.member_id)
                        params.put("circle_id", bean?.id)
                        mPresenter.getData3("Api/CircleTheme/send_flowers", params)

                    }
                }

                R.id.chat -> {
                    val intent = Intent(requireActivity(), ChatActivity::class.java)
                    intent.putExtra("userId", bean?.emchat_username)
                    intent.putExtra("name", bean?.nick_name)
                    startActivity(intent)
                }

                R.id.tv_follow -> {
                    // Remembers the tapped post so setData(String) knows which post's follow
                    // state to flip.
                    followBean = bean
                    val params = HttpParams()
                    params.put("token", LoginUtils.getUser()?.token)
                    params.put("member_id", member_id)
                    mPresenter.getData2("Api/Index/addFollow", params)

                }

                R.id.iv_like2 -> {

                    item_id = bean.id
                    // Stores the post id for the report popup, whose confirm button reads item_id
                    // and member_id.
                    xDialog?.show()


                }

                R.id.img -> {
                    requireActivity().startActivity<VideoPlayActivity>("video_thumb" to bean.topic_video,"video_url" to bean.topic_img)

                }

            }


        }



        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                //获取滑动状态,当滑动状态为静止的时候在去处理上拉显示效果
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断 向下滑动 & 当前为最后一条item & 集合数量大于9
                    val lastCompletelyVisibleItemPosition =
                        mLayoutManager.findLastCompletelyVisibleItemPosition()
                    // Loads more only when the last item is fully visible, the last scroll went
                    // downward and at least 10 posts are loaded. Example: header plus 10 posts
                    // gives itemCount 11, so the last position must be 10.
                    if (lastCompletelyVisibleItemPosition == mLayoutManager.itemCount - 1 && isSlidingToLeft && list.size>9) {
                        //开始请求数据处理上拉加载数据
                        onLoadMore()

                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLeft = dy > 0
            }

        })

        // The dialog must exist before the popup below wraps it with asCustom.
        dialog= JBDialog(requireActivity(),"",object:JBCallBack(){
            override fun onQD() {
                xDialog?.dismiss()

                // Sends the author and post chosen by the last like-button tap, with type "1".
                requireActivity().startActivity<InformActivity>("member_id" to member_id,"type" to "1","item_id" to item_id)


            }
            override fun onCancle() {
                xDialog?.dismiss()

            }
        })


        // activity!! throws if the fragment is detached when this runs.
        xDialog= XPopup.Builder(activity!!)
            .setPopupCallback(object : SimpleCallback() {

            })
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog)

    }

    private fun getHed(): View {
        var header = View.inflate(requireActivity(), R.layout.head_item7, null)

        return header

    }


    private fun getNet() {

        // With no member id nothing is requested, and the list stays as it is.
        if (member_id.isBlank())
            return
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("member_id", member_id)
        mPresenter.getData("Api/CircleTheme/getMyCircleTheme", params)

    }



    /**
     * Page 1 replaces the list. A later empty page rolls p back, so the next scroll asks for the
     * same page again. Example: p = 3 returns nothing, p becomes 2, and the next load requests 3
     * again.
     */
    override fun setData(info: ArrayList<DynamicBean>) {

        if (p == 1) list.clear()
        else {
            if (info.size == 0) {
                p -= 1
                Toast.makeText(requireActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show()
            }
        }
        list.addAll(info)
        adapter.setNewData(list)
    }
    private  var followBean: DynamicBean? = null

    /**
     * Shows the server message even when no post was tapped. After that, the flip relies on
     * followBean.
     */
    override fun setData(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        val bean = followBean ?: return

        val  member_id = bean?.member_id
        // Uses the tapped post's state from before the request. Every loaded post by the same
        // author is set to the opposite value, so that author's posts stay in step.
        if (bean?.is_attention() == 0) {
            for (bean in list) {
                if (bean.member_id == member_id) {
                    bean.set_attention(1)
                }
            }

            adapter.notifyDataSetChanged()
        } else {

            for (bean in list) {
                if (bean.member_id == member_id) {
                    bean.set_attention(0)
                }
            }

            adapter.notifyDataSetChanged()

        }
    }

    /**
     * p is raised before the request, so getNet asks for the next page.
     */
    private fun onLoadMore() {
        p += 1
        getNet()
    }


    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_dynamic
    }
    private lateinit var dialog: JBDialog
    private var  xDialog : BasePopupView?=null
    fun updata() {
        // rv is the synthetic view reference and is null until the fragment's view exists, so
        // calls made earlier do nothing.
        if (rv != null) {
            p = 1
            getNet()

        }
    }

    override fun del(info: String) {
        TODO("Not yet implemented")
    }

    /**
     * A reply to the flower request reloads from page 1 so the post counts are refreshed.
     */
    override fun setData3(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        updata()
    }

}
