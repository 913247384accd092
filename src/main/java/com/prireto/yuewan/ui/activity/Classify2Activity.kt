/*
 * Shows a horizontal tab strip (rv2) above a vertical category list (rv) and keeps the two in
 * step. The presenter loads the skill list with the user token and optional selected_ids, and
 * setData builds one tab per category in the same order, so tab index equals row index. Tapping a
 * tab highlights it and scrolls the list to the matching row through smoothMoveToPosition. When
 * the list comes to rest, the first visible row picks the highlighted tab, unless the previous
 * rest was at the list's end while scrolling down.
 */
package com.prireto.yuewan.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.ClassifyAdapter3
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

class Classify2Activity : BaseActivity(), ClassifyContract.View {

    /**
     * num is the selection flag: 1 marks the highlighted tab and 0 the rest, so the first category
     * starts selected.
     */
    override fun setData(info: ArrayList<ClassifyBean>) {
        list = info
        for (i in list) {
            list2.add(TabBean(0, i.type_name))
        }
        if (list2.isNotEmpty()) {
            list2[0].num = 1
        }
         adapter2.setNewData(list2)
        adapter.setNewData(list)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "全部品类"
    }

    override fun layoutId() = R.layout.activity_classify

    private val mPresenter: ClassifyPresenter by lazy {
        ClassifyPresenter(this)
    }

    /**
     * Runs during construction, so the lazy presenter is created and attached before initView or
     * initData.
     */
    init {
        mPresenter.attachView(this)
    }

    lateinit var adapter: ClassifyAdapter3
    lateinit var adapter2: TabAdapter
    var type_t = 0
    var list = ArrayList<ClassifyBean>()

    var second_skill_id: String=""
    var list2 = ArrayList<TabBean>()

    override fun initData() {
        val params= HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        if(!second_skill_id.isBlank()){
            params.put("selected_ids",second_skill_id);
        }
        mPresenter.getData("Api/Index/getSkillList",params)
        val lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.HORIZONTAL
        rv2.layoutManager = lm
        adapter2 = TabAdapter(list2)
        adapter2.bindToRecyclerView(rv2)
        // Every tab is cleared before one is set, so only one tab ever has num 1.
        adapter2.setOnItemClickListener { adapter, view, position ->
            for (i in list2){
                i.num=0
            }
            list2[position].num=1
            rv2.smoothScrollToPosition(position)
            adapter2.notifyDataSetChanged()
            if (position!=-1){
                smoothMoveToPosition(rv, position)
            } else {
                smoothMoveToPosition(rv, position+1)
            }
        }
        rv.layoutManager = LinearLayoutManager(this)
        adapter = ClassifyAdapter3(list)
        adapter.bindToRecyclerView(rv)
    }


    var last = 0
    private var isSlidingToLeft = false


    override fun start() {

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy means the content moved toward later rows.
                isSlidingToLeft = if (dy > 0) {
                    true
                } else {
                    false
                }
            }
        })

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
               //这里在执行刚才点击，然后需要跳转的位置，当开始滚动的时候，我只要知道要跳转的位置在哪里了，然后对其做移动即可。
                if (mShouldScroll) {
                    mShouldScroll = false
                    smoothMoveToPosition(rv, mToPosition)
                }
                val manager = recyclerView.layoutManager as LinearLayoutManager

                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取第一个可见的item
                    val position = manager.findFirstVisibleItemPosition()
                    // last is checked before it is updated below. The rest that reaches the end
                    // still syncs the tab, but the next rest is skipped.
                    if(last==0){
                        for (i in list2) {
                            i.num = 0
                        }
                        list2[position].num = 1
                        rv2.smoothScrollToPosition(position)
                        adapter2.notifyDataSetChanged()
                    }

                    // At the bottom, a short final category can never be first visible, so a tab
                    // picked there is not overwritten on the next rest.
                    if(manager.findLastCompletelyVisibleItemPosition() == manager.itemCount - 1 && isSlidingToLeft){
                        last = 1
                    }else{
                        last = 0
                    }
                }
            }
        })
    }

    private var mShouldScroll = false
    private var mToPosition = 0


    //滑动到指定位置
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem =
            mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        // There are three cases relative to the attached children: before the first, among them,
        // or after the last.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            val movePosition = position - firstItem
            // The child index is the offset from the first visible row. For example, firstItem 3
            // and position 5 give child 2, and a top of 240 scrolls the list by 240 px to bring
            // that row to the top.
            if (movePosition in 0 until mRecyclerView.childCount) {
                val top = (mRecyclerView.getChildAt(movePosition)).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position)
            // This records the target so the scroll-state listener can finish the alignment.
            mToPosition = position
            mShouldScroll = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view from the presenter so it no longer references the destroyed activity.
        mPresenter.detachView()
    }
}
