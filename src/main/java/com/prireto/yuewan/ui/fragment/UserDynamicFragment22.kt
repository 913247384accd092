/*
 * Shows a logged-in user's own posts in a paged list and lets them send flowers, follow authors,
 * view images or video, and delete a post. Requests go through UserDynamicPresenter, and replies
 * come back through the UserDynamicContract.View callbacks. setData fills the list,
 * setData(String) flips follow flags, setData3 only shows a toast, and del reloads from page one.
 * The page counter p moves up on scroll-to-end and back down when a page comes back empty.
 */
package com.prireto.yuewan.ui.fragment

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.DynamicAdapter2
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.DynamicBean
import com.prireto.yuewan.mvp.contract.UserDynamicContract
import com.prireto.yuewan.mvp.presenter.UserDynamicPresenter
import com.prireto.yuewan.ui.activity.LookBigImgActivity
import com.prireto.yuewan.ui.activity.VideoPlayActivity
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_user_dynamic2.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class UserDynamicFragment22 : BaseFragment(), UserDynamicContract.View {

    private val mPresenter: UserDynamicPresenter by lazy { UserDynamicPresenter(requireActivity()) }
    var list: ArrayList<DynamicBean> = ArrayList()
    lateinit var adapter: DynamicAdapter2
    var member_id = ""
    private var isSlidingToLeft = false
    var ids = ""
    override fun setData(info: ArrayList<DynamicBean>) {
        // On page 1 the old items are dropped; an empty later page undoes the increment, so p=3
        // returning nothing leaves p=2 and the next load-more asks for page 3 again.
        if (p == 1) {
            list.clear()
        } else if (info.size == 0) {
            p--
            Toast.makeText(requireActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show()
        }
        list.addAll(info)
        // The whole backing list is handed back each time, so the adapter always shows the
        // accumulated pages.
        adapter.setNewData(list)
    }
private var followBean: DynamicBean? = null
    override fun setData(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        // followBean holds the post tapped in the follow handler; this reply toggles that
        // item's follow state.
        val bean = followBean ?: return
        val member_id = bean.member_id
        // The new state is the opposite of the tapped post's flag. Every post by the same
        // member_id is updated, so all of that author's posts show the same follow state.
        if (bean.is_attention == 0) {
            for (s in list!!) {
                if (s.member_id==(member_id)) {
                    s.is_attention=1
                }
            }
            adapter.notifyDataSetChanged()

        } else {
            for (s in list!!) {
                if (s.member_id==(member_id)) {
                    s.is_attention=0
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun del(info: String) {
        // Resetting to page 1 makes the next setData clear the list, so the deleted post
        // disappears after the reload.
        p=1
        getNet()
    }


    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        // The logged-in user's id seeds member_id, and getNet skips the request while it is blank.
        member_id = LoginUtils.getUser()?.id!!
        getNet()
        rv.layoutManager = LinearLayoutManager(requireActivity())
        adapter = DynamicAdapter2(list)
        // The header sits at adapter position 0, so itemCount in the scroll check is one more than
        // the number of posts.
        adapter.addHeaderView(getHed())
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as DynamicBean
                // The tapped post's author replaces member_id, which is also the value later sent
                // by tv_follow and by getNet.
                member_id=bean.member_id
                when (view.id) {
                    R.id.flower ->
                        if (PreferenceUtils.getIntDefault("flower", 0) == 0) {
                            val dialogUtils = DialogUtils.newInstance();
                            dialogUtils.Show3(requireActivity(), object : DialogCallBack {
                                override fun onConfirm() {
                                    val params0 = HttpParams()
                                    params0.put("token", LoginUtils.getUser()?.token);
                                    params0.put("server_id", bean.member_id)
                                    params0.put("circle_id", bean.id)
                                    mPresenter.getData3("Api/CircleTheme/send_flowers", params0)
                                }

                            });

                        } else {
                            val params0 = HttpParams()
                            params0.put("token", LoginUtils.getUser()?.token);
                            params0.put("server_id", bean.member_id)
                            params0.put("circle_id", bean.id)
                            mPresenter.getData3("Api/CircleTheme/send_flowers", params0)
                        }

                    R.id.tv_follow -> {
                        // Stored so that setData(String) knows which post's follow state to toggle
                        // when the reply arrives.
                        followBean=bean
                        val params = HttpParams()
                        params.put("token", LoginUtils.getUser()?.token);
                        params.put("member_id", member_id)
                        mPresenter.getData2("Api/Index/addFollow", params)
                    }
                    R.id.iamge1 -> {
                        // topic_img holds comma-separated image URLs; the viewer opens at the
                        // first one.
                        val split = bean.topic_img.split(",")
                        requireActivity().startActivity<LookBigImgActivity>(
                            "imgBeen" to split,
                            "position" to 0
                        )
                    }
                    R.id.img ->
                        requireActivity().startActivity<VideoPlayActivity>(
                            "video_thumb" to bean.topic_video,
                            "video_url" to bean.topic_img
                        )
                    R.id.iv_like -> {
                        // Shows the delete panel and remembers the post id that the comit handler
                        // will send.
                        cc.visibility = View.VISIBLE
                        ids = bean.id
                    }

                }

            }
        adapter.setType2(1)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Loads the next page only when scrolling has stopped, the last item is fully
                // visible, the last scroll moved downward, and more than 9 posts are loaded. For
                // example, 10 posts plus the header give itemCount 11, so the last position is 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && manager.findLastCompletelyVisibleItemPosition() == manager.itemCount - 1
                    && isSlidingToLeft && list.size > 9
                ) {
                    onLoadMore()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy means the list was dragged toward its end, and only that direction
                // allows load-more.
                isSlidingToLeft = dy > 0
            }
        })
        comit.onClick {
            cc.visibility = View.GONE
            val utils = DialogUtils.newInstance();
            // Deletion goes through a second confirmation; the server reply returns through del,
            // which reloads page 1.
            utils.Show(requireActivity(), "确定要删除动态吗?", object : DialogCallBack {
                override fun onConfirm() {
                    val params = HttpParams()
                    params.put("token", LoginUtils.getUser()?.token)
                    params.put("id", ids)
                    mPresenter.del("Api/CircleTheme/delCircleTheme", params)
                }

            })
        }
        cancle.onClick {
            cc.visibility = View.GONE
        }
    }


    private fun getHed(): View {
        val inflate = View.inflate(requireActivity(), R.layout.head_item7, null)
        return inflate
    }

    private fun getNet() {
        // With a blank member_id no request is sent, so the list stays as it is.
        if (member_id.isNotBlank()) {
            val param = HttpParams()
            param.put("token", LoginUtils.getUser()?.token)
            param.put("p", p)
            param.put("member_id", member_id)
            mPresenter.getData(
                "Api/CircleTheme/getMyCircleTheme", param
            )
        }

    }

    //上拉加载更多
    private fun onLoadMore() {
        // p is raised before the request; setData lowers it again if the page comes back empty.
        p++
        getNet()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here keeps presenter callbacks from reaching this view after it is destroyed.
        mPresenter.detachView()
    }

    /**
     * Reply to send_flowers; only its message is shown and the list is not changed.
     */
    override fun setData3(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_user_dynamic2
    }
}
