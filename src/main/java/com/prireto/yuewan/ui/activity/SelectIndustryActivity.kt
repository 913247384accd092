/*
 * Lets the user pick an industry from a server list shown in a three-column grid and returns the
 * choice to the calling screen. start asks the presenter for the career list, and setData swaps
 * that list into the adapter. Tapping an item finishes the activity with the item's id and name.
 */
package com.prireto.yuewan.ui.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.IndustryAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.IndustryBean
import com.prireto.yuewan.mvp.contract.SelectIndustryContract
import com.prireto.yuewan.mvp.presenter.SelectIndustryPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_select_industry.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SelectIndustryActivity : BaseActivity(), SelectIndustryContract.View {
    private val mPresenter: SelectIndustryPresenter by lazy {
        SelectIndustryPresenter(this)
    }

    init {
        mPresenter.attachView(this);
    }

    var list = arrayListOf<IndustryBean>()
    /**
     * Assigned only in initData, so a setData call that arrives earlier would throw an
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: IndustryAdapter
    override fun setData(info: ArrayList<IndustryBean>) {
        adapter.setNewData(info)
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "选择行业"
    }

    override fun initData() {
        rv.layoutManager = GridLayoutManager(this, 3)
        // The adapter starts on the empty list, and the loaded items arrive later through setData.
        adapter = IndustryAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val bean = baseQuickAdapter.data[i] as IndustryBean
            // Hand the chosen industry back to the caller
            intent.putExtra("id", bean.id)
            intent.putExtra("career_name", bean.career_name)
            // The caller receives result code 93 together with the launching intent, which now
            // carries id and career_name.
            setResult(93, intent)
            finish()
        }
    }


    override fun start() {
        val params = HttpParams()
        params.put("token", LoginUtils.user?.token)
        mPresenter.getData("Api/Server/getCareerList", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    override fun layoutId() = R.layout.activity_select_industry

}
