/*
 * Shows a member's posts in a paged list, with follow, image and video viewing, and delete
 * actions. lazyLoad reads the logged-in user, requests the first page through the presenter, and
 * wires up the adapter, the scroll listener and the overlay buttons. The presenter answers through
 * setData, del and setData3. The page counter from getP/setP is shared: reaching the bottom raises
 * it, an empty page lowers it back, and a delete resets it to 1. Each item click overwrites
 * member_id, so later page requests use the clicked post's member.
 */
package com.prireto.yuewan.ui.fragment

import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.DynamicAdapter2
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.DynamicBean
import com.prireto.yuewan.mvp.contract.UserDynamicContract
import com.prireto.yuewan.mvp.presenter.UserDynamicPresenter
import com.prireto.yuewan.ui.activity.LookBigImgActivity
import com.prireto.yuewan.ui.activity.ServerInfoActivity
import com.prireto.yuewan.ui.activity.VideoPlayActivity
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_user_dynamic2.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class UserDynamicFragment2 : BaseFragment(), UserDynamicContract.View {
    lateinit var adapter: DynamicAdapter2
    private var isSlidingToLeft = false
    private val mPresenter by lazy { UserDynamicPresenter(requireActivity()) }
    var list = ArrayList<DynamicBean>()
    var member_id = ""
    private var followBean: DynamicBean? = null
    var ids = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_dynamic2
    }

    /**
     * On page 1 the list is replaced. On a later page that comes back empty, the counter steps
     * back, so with p=3 empty it becomes 2 and the next scroll asks for page 3 again. The whole
     * list then goes to the adapter, and the count goes to the host, which must be a
     * ServerInfoActivity or the cast throws.
     */
    override fun setData(info: ArrayList<DynamicBean>) {
        if (getP() == 1) {
            list.clear()
        } else if (info.size == 0) {
            setP(getP() - 1)
            Toast.makeText(requireActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show()
        }
        list.addAll(info)

        adapter.setNewData(list)
        (activity as ServerInfoActivity).setSiZe(list.size)


    }

    /**
     * Handles the follow result: it shows the server message, then updates the remembered post's
     * author.
     */
    override fun setData(info: String) {

        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()

        // followBean holds the post of the last follow click. The attention state is
        // read from that item before any change, so 0 becomes 1 and anything else becomes 0.
        val t = followBean ?: return
        val id = t.member_id
        val follow = t.is_attention
        if (follow == 0) {

            // Every post by that author is updated, so all of their follow buttons agree.
            list.forEach() {
                if (it.member_id == id) {
                    it.set_attention(1)
                }
            }
            adapter.notifyDataSetChanged()


        } else {

            list.forEach() {
                if (it.member_id == id) {
                    it.set_attention(0)
                }
            }
            adapter.notifyDataSetChanged()

        }

    }

    /**
     * After a delete, the list reloads from page 1 so the removed post drops out.
     */
    override fun del(info: String) {
        setP(1)
        getNet()
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    /**
     * A logged-in user is required here, because the !! throws when getUser returns null.
     */
    override fun lazyLoad() {


        val user = LoginUtils.getUser()
        member_id = user?.id!!
        getNet()
        rv.layoutManager = LinearLayoutManager(requireActivity())
        adapter = DynamicAdapter2(list)
        adapter.addHeaderView(getHed())
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            var bean = adapter.getData()[position] as DynamicBean
            member_id = bean.member_id
            when (view!!.id) {
                // Remembers the clicked post so setData(String) knows which member's attention
                // state to flip.
                R.id.tv_follow->{
                    followBean = bean
                    val params = HttpParams()
                    val user = LoginUtils.getUser()
                    params.put("token", user?.token)
                    params.put("member_id", member_id);
                    mPresenter.getData2("Api/Index/addFollow",params)
                }

                // topic_img holds comma-separated images, and the viewer opens at the first one.
                R.id.iamge1 -> {
                    val imgs = bean.topic_img.split(",")
                    requireActivity().startActivity<LookBigImgActivity>(
                        "imgBeen" to imgs,
                        "position" to 0
                    )
                }
                // Shows the confirm overlay and keeps the post id for the comit button.
                R.id.iv_like->{
                    val high = requireView().findViewById<ConstraintLayout>(R.id.cc)
                    high.visibility = View.VISIBLE
                    ids = bean.id
                }
                R.id.img -> {
                    requireActivity().startActivity<VideoPlayActivity>(
                        "video_thumb" to bean.topic_video,
                        "video_url" to bean.topic_img
                    )


                }
            }
        }
        adapter.setType2(1)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Loads more only when scrolling has stopped, the last item is fully visible, the
                // last movement was downward and more than 9 posts are loaded, so a short list
                // never requests another page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE // 滑动停止
                    && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
                    && isSlidingToLeft && list.size > 9
                ) {
                    onLoadMore()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLeft = dy > 0//大于0表示正在向下滚动
            }
        })
        // Hides the overlay first, then asks for confirmation. Only onConfirm sends the delete,
        // using the id from the last iv_like tap.
        comit.onClick {

            val high = requireView().findViewById<ConstraintLayout>(R.id.cc)
            high.visibility = View.GONE



            DialogUtils.newInstance()
                .Show(requireActivity(), "确定要删除动态吗?", object : DialogCallBack {
                    override fun onConfirm() {
                        val params = HttpParams()
                        val user = LoginUtils.getUser()
                        params.put("token", user?.token)
                        params.put("id", ids)
                        mPresenter.del("Api/CircleTheme/delCircleTheme", params)

                    }
                })

        }
        // Only hides the overlay, and ids keeps its last value.
        cancle.onClick {
            val high = requireView().findViewById<ConstraintLayout>(R.id.cc)
            high.visibility = View.GONE
        }


    }

    private fun getHed(): View {
        return View.inflate(requireActivity(), R.layout.head_item7, null)
    }

    /**
     * No request is sent while member_id is blank. The current page number goes with each request.
     */
    private fun getNet() {
        if (member_id.isNotBlank()) {
            val params = HttpParams()
            val user = LoginUtils.getUser()
            params.put("token", user?.token)
            params.put("p", getP())
            params.put("member_id", member_id);
            mPresenter.getData("Api/CircleTheme/getMyCircleTheme", params)
        }
    }

    /**
     * The counter is raised before the request, and setData lowers it again if the page is empty.
     */
    private fun onLoadMore() {
        setP(getP() + 1)
        getNet()
    }

    /**
     * Detaches this view from the presenter, pairing the attachView call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Only shows the message returned by the presenter.
     */
    override fun setData3(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()

    }


}
