/*
 * Shows the user's credit score page. start sends the token to "Api/User/credit_score" through the
 * presenter. The presenter calls back setData, which fills the text views, the added-points and
 * deducted-points lists, and the colour of a divider line. setData writes into adapters that are
 * created only in initData, so initData must run before any result arrives. The right-hand title
 * button opens CreditHistoryActivity.
 */
package com.prireto.yuewan.ui.activity

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.CreditAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.CreditBean
import com.prireto.yuewan.mvp.contract.CreditScoreContract
import com.prireto.yuewan.mvp.presenter.CreditScorePresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_credit_score.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CreditScoreActivity : BaseActivity(), CreditScoreContract.View {
    override fun setData(info: CreditBean) {
        xy.setText(info.credit_score_explain)
        xyf.setText(info.credit_score)
        time.setText("最近更新:"+info.update_time)
        desc2.setText(info.update_desc)
        // add_score goes to the first list (the view named desc) and reduce goes to the second
        // (rv2).
        adpater.setNewData(info.add_score)
        adpater2.setNewData(info.reduce)
        // background must turn into a string that Color.parseColor accepts, such as "#RRGGBB". Any
        // other string makes parseColor throw IllegalArgumentException.
        v_line.setBackgroundColor(Color.parseColor(info.background.toString()))
    }

    override fun layoutId(): Int = R.layout.activity_credit_score


    override fun start() {
        val  params =HttpParams()
        params.put("token",LoginUtils.getUser()?.token)
        mPresenter.getData("Api/User/credit_score",params)
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_right.setText("信用记录")
        tv_title.setText("信用分")
        tv_right.visibility =View.VISIBLE

    }

    private lateinit var adpater: CreditAdapter
    private lateinit var adpater2: CreditAdapter
    override fun initData() {
        desc.layoutManager=LinearLayoutManager(this)
        rv2.layoutManager=LinearLayoutManager(this)
        adpater=CreditAdapter(list)
        // Both adapters start on the same empty list. Each one gets its own data later, when
        // setData calls setNewData.
        adpater2=CreditAdapter(list)
        adpater.bindToRecyclerView(desc)
        adpater2.bindToRecyclerView(rv2)
        tv_right.onClick {
            startActivity<CreditHistoryActivity>()
        }
    }

    private val mPresenter: CreditScorePresenter by lazy { CreditScorePresenter(this) }

    /**
     * Attaching in init means the presenter is already bound to this view when start sends its
     * request.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    var list =ArrayList<String>()

}
