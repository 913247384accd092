/*
 * A settings screen with three on/off switches for message notice, sound and vibration. start()
 * loads the current values from the server; setData2 shows them on the switch images and copies
 * sound and vibration into settingsModel. A tap sends the opposite value for one switch and
 * disables it until the reply arrives. On success setData flips the stored value and image; on
 * error setError re-enables the switch and puts the local sound or vibration setting back.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.huanxin.DemoHelper
import com.prireto.yuewan.huanxin.DemoModel
import com.prireto.yuewan.mvp.contract.MessageRemindContract
import com.prireto.yuewan.mvp.presenter.MessageRemindPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_message_remind.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class MessageRemindActivity: BaseActivity(),MessageRemindContract.View {
    var type = 0
    /**
     * Each click handler sets this before its request, so setData and setError know which switch
     * the reply is for.
     */
    private var type_s = 0 //当前操作的开关：1 通知 2 声音 3 震动
    private val mPresenter by lazy { MessageRemindPresenter(this) }
    /**
     * Only "0" counts as off; setData2 shows any other value as on.
     */
    private var is_notice = "0"
    private var is_voice = "0" //0 关闭 1 打开
    private var is_shock = "0" //0 关闭 1 打开

    /**
     * Stays null until start() fills it, so the ?. calls before then do nothing.
     */
    private var settingsModel: DemoModel? = null

    /**
     * Runs at construction and creates the lazy presenter here, so it is attached before start()
     * makes any request.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * Success reply to a toggle. Example: is_voice "0", a tap on check2 sends status 1, and on
     * success is_voice becomes "1", the image switches on and check2 is enabled again.
     */
    override fun setData(info: String) {
        toast(info)
        when(type_s){
            1->{
                if (is_notice == "0"){
                    is_notice = "1"
                    check1.setImageResource(R.mipmap.btn_switch_on)
                }else{
                    is_notice = "0"
                    check1.setImageResource(R.mipmap.btn_switch_off)
                }
                check1.setEnabled(true)
            }
            2->{
                if (is_voice == "0"){
                    is_voice = "1"
                    check2.setImageResource(R.mipmap.btn_switch_on)
                }else{
                    is_voice = "0"
                    check2.setImageResource(R.mipmap.btn_switch_off)
                }
                check2.setEnabled(true)
            }
            3->{
                if (is_shock == "0"){
                    is_shock = "1"
                    check3.setImageResource(R.mipmap.btn_switch_on)
                }else{
                    is_shock = "0"
                    check3.setImageResource(R.mipmap.btn_switch_off)
                }
                check3.setEnabled(true)
            }
        }
    }

    /**
     * Only sound and vibration are passed to settingsModel; the notice value only sets the image.
     */
    override fun setData2(info: MyInfoBean) {
        is_notice = info.is_notice()
        is_shock = info.is_shock()
        is_voice = info.is_voice()

        if (is_notice == "0"){
            check1.setImageResource(R.mipmap.btn_switch_off)
        }else{
            check1.setImageResource(R.mipmap.btn_switch_on)
        }

        if (is_shock == "0"){
            settingsModel?.setSettingMsgVibrate(false)
            check3.setImageResource(R.mipmap.btn_switch_off)
        }else{
            settingsModel?.setSettingMsgVibrate(true)
            check3.setImageResource(R.mipmap.btn_switch_on)
        }

        if (is_voice == "0"){
            settingsModel?.setSettingMsgSound(false)
            check2.setImageResource(R.mipmap.btn_switch_off)
        }else{
            settingsModel?.setSettingMsgSound(true)
            check2.setImageResource(R.mipmap.btn_switch_on)
        }
    }

    /**
     * The stored values stay unchanged here. For sound and vibration the click handler already
     * changed settingsModel before the request, so this sets it back from the unchanged stored
     * value.
     */
    override fun setError() {
        when(type_s){
            1->{
                check1.setEnabled(true)
            }
            2->{
                settingsModel?.setSettingMsgSound(is_voice != "0")
                check2.setEnabled(true)
            }
            3->{
                settingsModel?.setSettingMsgVibrate(is_shock != "0")
                check3.setEnabled(true)
            }
        }
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }

        tv_title.text = "消息提醒"
    }

    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_message_remind
    }

    /**
     * status is the value being asked for, 1 on and 0 off; type uses the same 1 to 3 as type_s.
     */
    private fun getNet(type: Int,status: Int){
        val params = HttpParams()
        params.put("token",LoginUtils.getUser()?.getToken())
        params.put("type",type)
        params.put("status",status)

        mPresenter.getData("Api/User/message_alert_set",params)
    }

    /**
     * A disabled switch marks a request in flight, so any one of them blocks taps on all three
     * until its reply re-enables it.
     */
    private fun isPending(): Boolean {
        return !check1.isEnabled || !check2.isEnabled || !check3.isEnabled
    }

    override fun start() {
        val demoHelper = DemoHelper.getInstance()
        // Assigned before the personal data request, so setData2 can write sound and vibration
        // into the model.
        settingsModel = demoHelper.getModel()

        val paramsP = HttpParams()
        paramsP.put("token",LoginUtils.getUser()?.getToken())

        mPresenter.getData2("Api/User/personalData",paramsP)

        check1.onClick {
            if (isPending()) return@onClick
            type_s = 1
            if (is_notice == "0"){
                getNet(type_s,1)
            }else{
                getNet(type_s,0)
            }
            check1.setEnabled(false)
        }

        check2.onClick {
            if (isPending()) return@onClick
            type_s = 2
            if (is_voice == "0"){
                // The local sound setting changes before the server answers; setError undoes it if
                // the request fails.
                settingsModel?.setSettingMsgSound(true)
                getNet(type_s,1)
            }else{
                getNet(type_s,0)
                settingsModel?.setSettingMsgSound(false)
            }
            check2.setEnabled(false)
        }

        check3.onClick {
            if (isPending()) return@onClick
            type_s = 3
            if (is_shock == "0"){
                settingsModel?.setSettingMsgVibrate(true)
                getNet(type_s,1)
            }else{
                getNet(type_s,0)
                settingsModel?.setSettingMsgVibrate(false)
            }
            check3.setEnabled(false)
        }
    }

    /**
     * Detaches the presenter so it no longer holds this view after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
