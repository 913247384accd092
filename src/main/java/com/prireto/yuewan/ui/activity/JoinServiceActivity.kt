/*
 * Shows the user's server application status. The status is fetched through the presenter in
 * initData and fetched again on each onRestart. The presenter's setData callback stores
 * server_status, picks the status image and shows or hides the right-hand growth link. The v_line
 * click handler then reads the stored status to choose which screen opens. The presenter is
 * attached in init and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.PZBean
import com.prireto.yuewan.mvp.contract.JoinServiceContract
import com.prireto.yuewan.mvp.presenter.JoinServicePresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_join_service.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class JoinServiceActivity : BaseActivity(), JoinServiceContract.View {

    override fun start() {

    }

    /**
     * This is the last status received by setData. It stays 0 until the first response arrives, so
     * a tap on v_line before then opens RecordVideoActivity.
     */
    private var server_status = 0

    override fun setData(info: PZBean) {

        server_status = info.server_status

        // Status 2 shows the verified image and 1 shows the in-review image. Any other value hides
        // the image.
        if (server_status == 2) {
            iamge.visibility = View.VISIBLE
            iamge.setImageResource(R.mipmap.server_img_verified)
        } else if (server_status == 1) {
            iamge.visibility = View.VISIBLE
            iamge.setImageResource(R.mipmap.server_img_inreview)
        } else {
            iamge.visibility = View.GONE
        }

        // Only grow_status 1 shows the link to GrowUpActivity.
        if (info.grow_status == 1) {
            tv_right.visibility = View.VISIBLE
        } else {
            tv_right.visibility = View.GONE
        }
    }

    private val mPresenter: JoinServicePresenter by lazy { JoinServicePresenter(this) }

    /**
     * Calling attachView in the constructor creates the lazy presenter before any lifecycle
     * callback runs.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "加入达人"

        tv_right.text = "我的成长"
        tv_right.onClick {
            startActivity<GrowUpActivity>()
        }
    }

    override fun initData() {

        getNet()

        v_line.onClick {

            if (server_status == 2) {
                startActivity<EditServerActivity>()
            } else if (server_status == 1) {
                var toast = Toast.makeText(this@JoinServiceActivity, "视频审核中...", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                startActivity<RecordVideoActivity>("type" to "0")
            }
        }

        v_line2.onClick {

            startActivity<SkillActivity>()
        }
    }

    /**
     * The status is fetched again each time the activity returns to the foreground.
     */
    override fun onRestart() {
        super.onRestart()
        getNet()
    }

    private fun getNet() {
        var params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", getP())
        // The response comes back through setData.
        mPresenter.getData("Api/Server/getServerApplyStatus", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the attachView call in init.
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_join_service
    }
}
