/*
 * Drives the login screen: it validates phone and password, posts them with the last known
 * coordinates through LoginPresenter, and on a server reply logs the user into the chat client
 * before opening one of two main screens. A one-shot location request started in initView fills
 * lng and lat and stores them in preferences, so a login sent before the first fix carries empty
 * strings. The presenter answers through setData or setError, and the login button stays disabled
 * while a request is pending. A muted intro video loops in the background, and an event-bus
 * subscriber lets other screens close this one.
 */
package com.prireto.yuewan.ui.activity

import android.media.MediaPlayer
import android.net.Uri
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.widget.Toast
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity3
import com.prireto.yuewan.bean.LoginBean
import com.prireto.yuewan.huanxin.DemoHelper
import com.prireto.yuewan.huanxin.db.DemoDBManager
import com.prireto.yuewan.mvp.contract.LoginContract
import com.prireto.yuewan.mvp.presenter.LoginPresenter
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.eventBus.Event
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity3(), LoginContract.View {
    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Called by the presenter when the login request fails; any exception from dismissing the
     * dialog is swallowed so the button is still re-enabled for another attempt.
     */
    override fun setError() {
        try {
            getDialog_main()?.dismiss()
        }catch (e:Exception){
        }
        logo_in.isEnabled=true
    }

    var mLocClient: LocationClient? = null

    override fun setData(info: LoginBean) {
        Login2(info)
    }

    /**
     * Runs after the server accepts the credentials: closes the local chat database, then logs
     * into the chat client with the chat credentials from the reply. Both the success and the
     * error callback open a main screen and finish this activity, so the user leaves this screen
     * whichever way the chat login ends.
     */
    private fun Login2(info:LoginBean) {
        DemoDBManager.getInstance().closeDB()
        EMClient.getInstance().login(info.emchat_username, info.emchat_password, object : EMCallBack {
            override fun onSuccess() {
                // Chat callbacks are handled by posting all UI and navigation work to the main
                // thread.
                runOnUiThread {
                    // Groups, conversations, nickname and avatar are loaded into the chat helpers
                    // before the main screen is started.
                    EMClient.getInstance().groupManager().loadAllGroups()
                    EMClient.getInstance().chatManager().loadAllConversations()
                    DemoHelper.getInstance().userProfileManager.asyncGetCurrentUserInfo()
                    DemoHelper.getInstance().userProfileManager.updateCurrentUserNickName(info.nick_name)
                    DemoHelper.getInstance().userProfileManager.currentUserAvatar = info.photo_path
                    dialog_main?.dismiss()
                    // Example: is_server() returning "0" opens MainActivity and stores 0 under
                    // both preference keys; any other value, such as "1", opens MainActivity2 and
                    // stores 1.
                    if (info.is_server() == "0") {
                        startActivity<MainActivity>()
                        PreferenceUtils.putInt("serve", 0)
                        PreferenceUtils.putInt("serve11", 0)
                    } else {
                        startActivity<MainActivity2>()
                        PreferenceUtils.putInt("serve", 1)
                        PreferenceUtils.putInt("serve11", 1)
                    }
                    finish()
                }
            }

            override fun onProgress(progress: Int, status: String) {
                Log.d("LoginActivity", "login: onProgress")
            }

            override fun onError(code: Int, message: String) {
                Log.d("LoginActivity", "login: onError: $code")
                runOnUiThread {
                    dialog_main?.dismiss()
                    logo_in.isEnabled=true
                    // Same routing as onSuccess, so the stored flags match the screen opened.
                    if (info.is_server() == "0") {
                        startActivity<MainActivity>()
                        PreferenceUtils.putInt("serve", 0)
                        PreferenceUtils.putInt("serve11", 0)
                    } else {
                        startActivity<MainActivity2>()
                        PreferenceUtils.putInt("serve", 1)
                        PreferenceUtils.putInt("serve11", 1)
                    }
                    finish()
                }
            }
        })
    }

    /**
     * Starts a location request with GPS enabled, full address info and bd09ll coordinates;
     * results arrive in myListener, which stops the client after the first fix that has a city.
     */
    override fun initView() {//百度定位
        mLocClient = LocationClient(this)
        mLocClient?.registerLocationListener(myListener)
        val option = LocationClientOption()
        option.setAddrType("all")
        option.setOpenGps(true)
        option.setCoorType("bd09ll")
        mLocClient?.locOption = option
        mLocClient?.start()
        mLocClient?.requestLocation()
    }

    /**
     * 0 means the password is masked, 1 means it is shown; toggled by the eye icon.
     */
    private var state_pwd=0
    override fun initData() {
        get_code.onClick {
            if(state_pwd==0){
                state_pwd=1
                get_code.setImageResource(R.mipmap.signin_ico_eye_open)
                pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // Keeps the cursor at the end of the text after the transformation method changes.
                pwd.setSelection(pwd.text.length)
            }else{
                get_code.setImageResource(R.mipmap.signin_ico_eye_close)
                pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                pwd.setSelection(pwd.text.length)
                state_pwd=0
            }
        }
        // Points at the bundled raw video; the completion listener sets the same path again and
        // restarts it, so the clip loops for as long as the screen is open.
        val videopath = Uri.parse("android.resource://" + packageName + "/" + R.raw.entrance_video).toString()
        videoview.setVideoPath(videopath)
        videoview.start()
        // 设置播放完毕事件监听器
        videoview.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                //播放完毕准备下一个播放路径
                videoview.setVideoPath(videopath)
                videoview.start()
            }
        })
        forget.onClick {
            startActivity<ForgetPwdActivity>()
        }
        register.onClick {
            startActivity<RegisterActivity>()
        }
        videoview.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                // Runs on every prepare, including each restart from the completion listener, so
                // every loop plays muted.
                mp.setVolume(0f, 0f)//将音量设置成0
                mp.start()
            }
        })
    }

    private var myListener: MyLocationListenner = MyLocationListenner()

    inner class MyLocationListenner : BDLocationListener {
        override fun onReceiveLocation(location: BDLocation?) {
            // 拿到城市后保存经纬度并停止定位
            if (location?.city!=null&&location.city.isNotEmpty()){
                // Fields and preferences are written on the main thread, where the login click
                // later reads lng and lat.
                runOnUiThread {
                    lng = "${location.longitude}"
                    lat = "${location.latitude}"
                    PreferenceUtils.putString("lat", "${location.latitude}")
                    PreferenceUtils.putString("lng", "${location.longitude}")
                    PreferenceUtils.putString("address", location.city)
                }
                mLocClient?.stop()
            }
        }
    }

    override fun onDestroy() {
        // The listener is unregistered and the client stopped before teardown so no location
        // callback reaches a destroyed activity; the presenter is detached last.
        mLocClient?.unRegisterLocationListener(myListener)
        mLocClient?.stop()
        super.onDestroy()
        mPresenter.detachView()
    }

    internal var permission = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE"
            , "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE")
    var list = ArrayList<String>()
    /**
     * Created lazily but forced during construction by the init block, so it is attached before
     * any lifecycle callback runs.
     */
    private val mPresenter: LoginPresenter by lazy { LoginPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Empty until a location fix arrives; the login request sends them as they are.
     */
    var lng = ""
    var lat = ""

    override fun start() {
        logo_in.onClick {
            val phone = phone.text.toString()
            val pwd = pwd.text.toString()
            // Checks run in order and stop at the first failure: with a phone filled in and
            // password "12345", the password is non-blank but has length 5, so the too-short toast
            // shows and nothing is sent.
            if (phone.isBlank()) {
                Toast.makeText(this@LoginActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
            } else if (pwd.isBlank()) {
                Toast.makeText(this@LoginActivity, "请输入密码", Toast.LENGTH_SHORT).show()
            } else if (pwd.length < 6) {
                Toast.makeText(this@LoginActivity, "密码不能小于6位", Toast.LENGTH_SHORT).show()
            }else{
                dialog_main?.setMessage("登录中...")
                dialog_main?.show()
                // Disabled to block repeat submissions until setError or the chat login callbacks
                // run.
                logo_in.isEnabled=false
                val params = HttpParams()
                params.put("username",phone)
                params.put("password",pwd)
                params.put("lng",lng)
                params.put("lat",lat)
                mPresenter.getData("Api/Public/login",params)
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // Code 10 simply closes the login screen.
        if (messageEvent.code == 10) {
            finish()
        }
        if (messageEvent.code == 18) {
            // The payload must be a String for this code, otherwise the cast throws.
            val code = messageEvent.t as String
            getDialog_main()?.show()
            val params = HttpParams()
            val alat = PreferenceUtils.getString("lat")
            val alng = PreferenceUtils.getString("lng")
            params.put("wx_code",code)
            params.put("user_lng",alng)
            params.put("user_lat",alat)
        }
    }
}
