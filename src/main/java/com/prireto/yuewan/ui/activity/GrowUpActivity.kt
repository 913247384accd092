/*
 * Shows the user's growth summary: initData sends the stored login token to the presenter's
 * getData, and the presenter reports back through setData, which fills the value fields, the level
 * label and the head image. The presenter is attached during construction and detached in
 * onDestroy. Taps on dj and hot open the rank and heat screens.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.ServerBean
import com.prireto.yuewan.mvp.contract.GrowUpContract
import com.prireto.yuewan.mvp.presenter.GrowUpPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_grow_up.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class GrowUpActivity : BaseActivity(), GrowUpContract.View {
    /**
     * Created lazily, but the init block below forces it to be built while the activity is being
     * constructed.
     */
    private val mPresenter: GrowUpPresenter by lazy { GrowUpPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: ServerBean) {
        price.text = info.server_money
        hot2.text = info.calorific_value
        vip.text = "LV." + info.lv_server
        XImage.headImage(head, info.photo_path, 1)
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }

        tv_title.text = "我的成长"
    }

    override fun initData() {
        val params = HttpParams()
        // The safe call puts null under "token" when LoginUtils has no user.
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData("Api/Server/getGroupInfo", params)
        dj.onClick {
            startActivity<Rank2Activity>()
        }
        hot.onClick { startActivity<HeatActivity>() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy pairs with the attach in init, so later results are not
        // delivered to a destroyed view.
        mPresenter.detachView()
    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_grow_up
    }
}
