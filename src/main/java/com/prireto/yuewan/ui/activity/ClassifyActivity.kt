/*
 * Shows a category screen in which a horizontal tab strip (rv2) and a vertical list (rv) of
 * ClassifyBean are kept in step both ways. initView reads the intent extras, and initData sends
 * the skill-list request and binds both adapters. The presenter answers through setData, which
 * builds one TabBean per ClassifyBean, so tab index i always matches list position i. Tapping a
 * tab moves the list through smoothMoveToPosition, and when the list comes to rest the scroll
 * listener from start highlights the tab of the first visible item. A TabBean's num is the
 * selection flag: 1 for the highlighted tab, 0 for the rest.
 */
package com.prireto.yuewan.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.ClassifyAdapter
import com.prireto.yuewan.adapter.TabAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.ClassifyBean
import com.prireto.yuewan.bean.TabBean
import com.prireto.yuewan.mvp.contract.ClassifyContract
import com.prireto.yuewan.mvp.presenter.ClassifyPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_classify.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ClassifyActivity : BaseActivity(), ClassifyContract.View {

    /**
     * Target position and pending flag, set when the target lies below the visible rows; the
     * scroll listener finishes that move on the next scroll-state change.
     */
    private var mToPosition: Int = 0
    private var mShouldScroll: Boolean = false

    private val mPresenter by lazy { ClassifyPresenter(this) }

    /**
     * Attaching in init registers the view before initData issues the request; onDestroy detaches
     * it.
     */
    init {
        mPresenter.attachView(this)
    }

    var type_t = 0
    var list: ArrayList<ClassifyBean> = ArrayList()
    var second_skill_id = ""
    /**
     * Tabs are appended to list2 rather than replacing it, and their labels follow the order of
     * info so that indices line up with the list.
     */
    override fun setData(info: ArrayList<ClassifyBean>) {
        list = info
        for (bean in list) {
            list2.add(TabBean(0, bean.type_name))
        }
        // Marks the first tab as selected, if there is one.
        list2.firstOrNull()?.num = 1
        adapter2.setNewData(list2)
        adapter.setNewData(list)
    }

    lateinit var adapter: ClassifyAdapter
    lateinit var adapter2: TabAdapter
    var list2: ArrayList<TabBean> = ArrayList()
    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "全部品类"
        type_t = intent.getIntExtra("type", 0)
        second_skill_id = intent.getStringExtra("second_skill_id")
    }

    override fun initData() {
        val params = HttpParams()
        params.put("token", LoginUtils.user?.token)
        // selected_ids is sent only when the extra has non-whitespace content.
        if (second_skill_id.isNotBlank()) {
            params.put("selected_ids", second_skill_id)
        }
        mPresenter.getData("Api/Index/getSkillList", params)
        rv2.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }
        adapter2 = TabAdapter(list2)
        adapter2.bindToRecyclerView(rv2)
        // Clears every flag, marks the tapped tab, then moves the list to the same index, since
        // tab i stands for item i.
        adapter2.setOnItemClickListener { adapter, view, i ->
            for (b in list2) {
                b.num = 0
            }
            list2[i].num = 1
            rv2.smoothScrollToPosition(i)
            adapter2.notifyDataSetChanged()
            if (i != -1) {
                smoothMoveToPosition(rv, i)
            } else {
                smoothMoveToPosition(rv, i + 1)
            }
        }
        rv.layoutManager = LinearLayoutManager(this)
        adapter = ClassifyAdapter(list)
        adapter.bindToRecyclerView(rv)
    }

    override fun start() {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLeft = dy > 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Finishes a deferred move: the earlier smoothScrollToPosition has brought the
                // target on screen, so this second call finds it in range and aligns its top.
                if (mShouldScroll) {
                    mShouldScroll = false
                    smoothMoveToPosition(rv, mToPosition)
                }
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstPosition = layoutManager.findFirstVisibleItemPosition()
                    // last comes from the previous idle event, so once the list has rested at its
                    // bottom after a downward scroll, the next idle event leaves the tab selection
                    // unchanged.
                    if (last == 0) {
                        for (b in list2) {
                            b.num = 0
                        }
                        list2[firstPosition].num = 1
                        rv2.smoothScrollToPosition(firstPosition)
                        adapter2.notifyDataSetChanged()
                    }

                    val lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    val itemCount = layoutManager.itemCount
                    // isSlidingToLeft is true after a positive dy, which means downward scrolling.
                    // For example, with 10 items, the last fully visible index is 9, and last
                    // becomes 1 only if the last move went down.
                    if (lastItemPosition == (itemCount - 1) && isSlidingToLeft) {
                        last = 1
                    } else {
                        last = 0
                    }

                }
            }
        })
    }

    var last = 0
    private var isSlidingToLeft = false

    /**
     * 滑动到指定位置
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        //第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        //最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        when {
            position < firstItem -> mRecyclerView.smoothScrollToPosition(position)
            position <= lastItem -> {
                val movePosition = position - firstItem
                if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                    val top = mRecyclerView.getChildAt(movePosition).top
                    mRecyclerView.smoothScrollBy(0, top)
                }
            }
            else -> {
                mRecyclerView.smoothScrollToPosition(position)
                mToPosition = position
                mShouldScroll = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_classify
    }
}
