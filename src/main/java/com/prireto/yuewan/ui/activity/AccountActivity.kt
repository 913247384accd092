/*
 * Shows the user's account: total balance, gold beans, and a three-column grid of six entries for
 * level, vouchers, credit score and three membership tiers. AccountPresenter posts the token to
 * the personal-data endpoint and hands the result to setData. setData fills the balance texts,
 * stores the cash-out values and rewrites the level label. getNet runs in start and again on every
 * onRestart. The presenter is attached at construction and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.AccountAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.mvp.contract.AccountContract
import com.prireto.yuewan.mvp.presenter.AccountPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 我的账户
 */
class AccountActivity : BaseActivity(), AccountContract.View{
    /**
     * Although lazy, it is created at construction because init already reads it.
     */
    private val mPresenter: AccountPresenter by lazy { AccountPresenter(this) }
    /**
     * Empty until setData runs; the out button passes it and withdrawal_remind to CashOutActivity.
     */
    var user_money:String= ""

    var withdrawal_remind:String= ""

    init {
        mPresenter.attachView(this)
    }

    /**
     * Only list index 0 changes, to 等级 followed by lv_grade, and notifyDataSetChanged redraws the
     * grid with it.
     */
    override fun setData(info: MyInfoBean) {
        var price = find<TextView>(R.id.price)
        price.setText(info.total_balance)
        user_money=info.user_money
        withdrawal_remind=info.withdrawal_remind

        var price2 = find<TextView>(R.id.price2)
        price2.text=info.gold_bean
        list.set(0,"等级"+info.lv_grade)
        adapter.notifyDataSetChanged()
    }

    override fun layoutId(): Int =R.layout.activity_account

    override fun initView() {

        var iLeft = find<ImageView>(R.id.iv_left)
        iLeft.onClick {
            finish()
        }

        var tRight = find<TextView>(R.id.tv_right)
        tRight.setText("明细")

        var tvTitle = find<TextView>(R.id.tv_title)
        tvTitle.setText("我的账户")

        // This is the same tv_right view as tRight; here it is made visible and opens
        // ItemizedActivity.
        var tvt = find<TextView>(R.id.tv_right)
        tvt.setVisibility(View.VISIBLE)
        tvt.onClick {
            startActivity<ItemizedActivity>()
        }
        

    }

    override fun initData() {
        var rv = find<RecyclerView>(R.id.rv)
        // With three columns, the six labels in list form two rows.
        rv.layoutManager = GridLayoutManager(this,3)
        adapter = AccountAdapter(list)
        adapter.bindToRecyclerView(find(R.id.rv))
        // Each position matches an index in list; positions 3 to 5 all open VipCenterActivity and
        // differ only in the state extra, 0, 1 or 2.
        adapter.setOnItemClickListener { _, _, position ->
            when(position){
                0-> {
                    startActivity<RankActivity>()//等级说明
                }
                1-> {
                    startActivity<CouponActivity>()//优惠券
                }
                2-> {
                    startActivity<CreditScoreActivity>()//信用分

                }
                3-> {
                    startActivity<VipCenterActivity>(
                            Pair("state", 0)//会员
                    )
                }
                4-> {
                    startActivity<VipCenterActivity>(
                            Pair("state", 1)//金卡会员
                    )
                }
                5-> {
                    startActivity<VipCenterActivity>(
                            Pair("state", 2)//白金会员
                    )
                }
            }

        }

    }

    /**
     * Fetches again when this screen comes back, so it shows current figures after the screens it
     * opens.
     */
    override fun onRestart() {
        super.onRestart()
        getNet()
    }

    override fun start() {
        var xf = find<TextView>(R.id.xf)
        xf.onClick {
            startActivity<JdDetailActivity>()//消费明细
        }
        getNet()
        var cz = find<TextView>(R.id.cz)
        cz.onClick {
            startActivity<RechargingActivity>()//充值
        }
        var out = find<TextView>(R.id.out)
        out.onClick {
            startActivity<CashOutActivity>(
                    Pair("user_money",user_money),
                    Pair("withdrawal_remind",withdrawal_remind)
            )
        }
        var cz2 = find<TextView>(R.id.cz2)
        cz2.onClick {
            startActivity<Recharging2Activity>()//充值
        }
    }

    private fun getNet() {
        var params= HttpParams()
        // A null user leaves the token null.
        params.put("token",LoginUtils.getUser()?.token)
        mPresenter.getData("Api/User/personalData",params)
    }

    /**
     * This order must match the positions handled in initData's click listener.
     */
    var list= arrayListOf<String>("等级LV.1","代金券","信用分","会员","金卡", "白金卡")
    lateinit var adapter: AccountAdapter

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in init.
        mPresenter.detachView()
    }

}
