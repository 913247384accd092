/*
 * Lets the user clear stored records by category. Each of five text rows opens a confirmation
 * dialog carrying its own type code and prompt. Only on confirm is the token and type sent to the
 * clear_records endpoint through the presenter. The presenter hands back a result string through
 * setData, which shows it as a toast. The presenter is attached when the activity is constructed
 * and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.widget.ImageView
import android.widget.TextView
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.PrivacySettingContract
import com.prireto.yuewan.mvp.presenter.PrivacySettingPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class PrivacySettingActivity : BaseActivity(), PrivacySettingContract.View {

    /**
     * The lazy delegate gives no deferral here, because the init block reads the property and so
     * creates the presenter during construction.
     */
    private val mPresenter by lazy { PrivacySettingPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun start() {
    }

    override fun layoutId() = R.layout.activity_privacy_setting

    override fun initView() {
        find<ImageView>(R.id.iv_left).onClick {
            finish()
        }
        find<TextView>(R.id.tv_title).text = "隐私设置"
    }

    override fun initData() {

        // Rows tv_info to tv_info4 map to type codes 1 to 4, while tv_info5 sends 0, paired with
        // the prompt to clear all records.
        find<TextView>(R.id.tv_info).onClick {
            getNet(1, "确定要清空订单记录?")
        }
        find<TextView>(R.id.tv_info2).onClick {
            getNet(2, "确定要清空最近发单记录?")
        }
        find<TextView>(R.id.tv_info3).onClick {
            getNet(3, "确定要清空关注列表?")
        }
        find<TextView>(R.id.tv_info4).onClick {
            getNet(4, "确定要清空钱包明细?")
        }
        find<TextView>(R.id.tv_info5).onClick {
            getNet(0, "确定要清空所有记录?")
        }

    }

    // Asks for confirmation, then requests clearing of the records of the given type
    private fun getNet(type: Int, string: String) {
        // The request is built only inside onConfirm, and nothing here handles a cancel, so
        // dismissing the dialog sends nothing.
        DialogUtils.newInstance().Show(this, string, object : DialogCallBack {
            override fun onConfirm() {
                val params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("type", type)
                mPresenter.getData("Api/User/clear_records", params)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Receives whatever message the presenter reports for the clear request and only toasts it,
     * with no view refresh.
     */
    override fun setData(info: String) {
        toast(info)
    }

}
