/*
 * Shows the skill certification application status as a RecyclerView list. initData binds a
 * SkillAdapter to an initially empty list, and getNet asks the presenter to fetch the status, both
 * on start and on every onRestart. The presenter answers through setData, which replaces the
 * adapter's data, so initData must already have run or the lateinit adapter throws.
 */
package com.prireto.yuewan.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.SkillAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.SkillListBean
import com.prireto.yuewan.mvp.contract.SkillContract
import com.prireto.yuewan.mvp.presenter.SkillPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_skill.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SkillActivity : BaseActivity(), SkillContract.View {


    private val mPresenter by lazy { SkillPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Handed to the adapter as its starting, empty data; later results arrive through setNewData
     * instead.
     */
    var list: ArrayList<SkillListBean> = ArrayList()
    private lateinit var adappter: SkillAdapter
    override fun setData(info: ArrayList<SkillListBean>) {
        adappter.setNewData(info)
    }

    override fun layoutId(): Int {
        return R.layout.activity_skill
    }


    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text="技能认证"
    }


    override fun initData() {
        rv.layoutManager = LinearLayoutManager(this)
        adappter = SkillAdapter(list)
        adappter.bindToRecyclerView(rv)
    }

    override fun onRestart() {
        super.onRestart()
        // Fetches again whenever the activity returns from the background, so a status changed on
        // another screen appears here.
        getNet()
    }

    override fun start() {
        getNet()
    }

    // Requests the current skill application status
    private fun getNet(){
        val params = HttpParams()
        // With no logged-in user, getUser() yields null and the token value put is null.
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData("/Api/Server/getSkillApplyStatus", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
