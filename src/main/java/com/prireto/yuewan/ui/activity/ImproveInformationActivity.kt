/*
 * Collects the profile a new user must complete before signing up: avatar, nickname, sex, birthday
 * and an agreement checkbox, plus phone, code, passwords and an invitation code taken from the
 * launching intent. These are sent to the presenter as one register request. The avatar is
 * uploaded through OSSOperUtils2 first, and its remote URL is kept in photo_path. A Baidu
 * LocationClient started in initView fills lng and lat once a fix with a city arrives. When the
 * presenter hands back a LoginBean through setData, the user is logged into EMClient, and on
 * success or failure is_server picks the next screen before this one finishes.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity3
import com.prireto.yuewan.bean.LoginBean
import com.prireto.yuewan.huanxin.DemoHelper
import com.prireto.yuewan.huanxin.db.DemoDBManager
import com.prireto.yuewan.mvp.contract.ImproveInformationContract
import com.prireto.yuewan.mvp.presenter.ImproveInformationPresenter
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.TimeCallBack
import com.prireto.yuewan.util.TimeCheckUtils
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.Event
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.permissions.RxPermissions
import com.lzy.okgo.model.HttpParams
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_improve_information.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ImproveInformationActivity : BaseActivity3(), ImproveInformationContract.View {
    var mLocClient: LocationClient? = null
    /**
     * Agreement checkbox state: 0 is unchecked and 1 is checked; the submit click refuses to
     * register while it is 0.
     */
    private var state_xy: Int = 0
    private val mPresenter: ImproveInformationPresenter by lazy {
        ImproveInformationPresenter(this)
    }

    /**
     * The init block reads mPresenter while the activity is being constructed, so the lazy
     * presenter is created and attached before any lifecycle method runs.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * Nickname and avatar are saved to preferences before the chat login starts, so later screens
     * can read them whichever way Login2 ends.
     */
    override fun setData(info: LoginBean) {
        PreferenceUtils.putString("userName", info.nick_name)
        PreferenceUtils.putString("userPic", info.photo_path)
        Login2(info)
    }

    /**
     * Any exception from dismissing the dialog is swallowed so that the submit button is still
     * re-enabled for another try.
     */
    override fun setError() {
        try {
            dialog_main?.dismiss()
        } catch (e: Exception) {

        }
        logo_in.isEnabled = true
    }

    private fun Login2(info: LoginBean) {
        DemoDBManager.getInstance().closeDB()
        // Both result callbacks wrap their work in runOnUiThread because they dismiss the dialog,
        // start activities and finish this one.
        EMClient.getInstance().login(info.emchat_username, info.emchat_password, object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread {
                    EMClient.getInstance().run { //** manually load all local groups and conversation
                        groupManager().loadAllGroups()
                        chatManager().loadAllConversations()
                    }

                    DemoHelper.getInstance().userProfileManager.asyncGetCurrentUserInfo()
                    DemoHelper.getInstance().userProfileManager.updateCurrentUserNickName(info.nick_name)
                    DemoHelper.getInstance().userProfileManager.setCurrentUserAvatar(info.photo_path)

                    dialog_main?.dismiss()

                    // Only the exact string "0" leads to MainActivity with both serve flags set to
                    // 0. Any other value, including null, leads to MainActivity2 with both flags
                    // set to 1.
                    if (info.is_server == "0") {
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

            // A failed chat login does not stop registration. It posts Event(10) and then routes
            // by is_server exactly as onSuccess does.
            override fun onError(code: Int, message: String) {
                Log.d("LoginActivity", "login: onError: $code")

                runOnUiThread {
                    dialog_main?.dismiss()
                    logo_in.isEnabled = true
                    EventBus.getDefault().post(Event(10))
                    if (info.is_server == "0") {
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

    override fun layoutId(): Int {
        return R.layout.activity_improve_information
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "完善资料"
        //声明LocationClient类
        mLocClient = LocationClient(this)
        // myListener is declared further down, but property initializers run in the constructor,
        // so it is already set when initView uses it.
        mLocClient?.registerLocationListener(myListener)
        val option = LocationClientOption()

        // 需要地址信息
        option.setAddrType("all")
        // 打开GPS
        option.isOpenGps = true
        // 百度经纬度坐标
        option.coorType = "bd09ll"

        mLocClient?.setLocOption(option)
        // start begins locating and requestLocation asks for a fix at once; the listener stops the
        // client after the first fix that has a city.
        mLocClient?.start()
        mLocClient?.requestLocation()

    }

    private var myListener = MyLocationListenner()
    /**
     * Camera and storage permissions are requested together before the image picker opens.
     */
    internal var permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun initData() {

        // The birthday picker writes its result straight into the day view, and that text is what
        // the submit click checks and sends.
        day.onClick {
            hideKeyboard(this@ImproveInformationActivity)
            TimeCheckUtils.newInstance().getTime(this@ImproveInformationActivity, object : TimeCallBack {
                override fun onSuccess(s: String) {
                    day.text = s
                }
            })
        }

        yhxy.onClick {
            hideKeyboard(this@ImproveInformationActivity)
            // Each tap flips between 0 and 1, and the checkbox icon is then chosen from the new
            // value.
            state_xy = if (state_xy == 0) {
                1
            } else {
                0
            }
            yhxy.setImageResource(if (state_xy == 1) R.mipmap.ico_checkbox_s else R.mipmap.ico_checkbox_n)
        }

        head.onClick {
            getImage()
        }
        man.onClick {
            hideKeyboard(this@ImproveInformationActivity)
            // Tapping a sex button sets sex and swaps both icons, so exactly one of the two
            // appears selected.
            sex = 1
            DrawableUtils.setTextImage(this@ImproveInformationActivity, R.mipmap.signin_ico_sex_women_n, jr, 0)
            DrawableUtils.setTextImage(this@ImproveInformationActivity, R.mipmap.signin_ico_sex_men_s, man, 0)
        }
        jr.onClick {
            hideKeyboard(this@ImproveInformationActivity)
            sex = 2
            DrawableUtils.setTextImage(this@ImproveInformationActivity, R.mipmap.signin_ico_sex_women_s, jr, 0)
            DrawableUtils.setTextImage(this@ImproveInformationActivity, R.mipmap.signin_ico_sex_men_n, man, 0)
        }
        // Checks run in this order: nickname, avatar, birthday, agreement. Only the first one that
        // fails shows a toast; for example, an empty nickname with no avatar reports only the
        // nickname.
        logo_in.onClick {
            var phone = intent.getStringExtra("phone")
            var verifyCode = intent.getStringExtra("verifyCode")
            var password = intent.getStringExtra("password")
            var repassword = intent.getStringExtra("repassword")
            var invitation_code = intent.getStringExtra("invitation_code")
            var day = day.text.toString()
            var nick_name = name.text.toString()
            if (nick_name.isBlank()) {
                Toast.makeText(this@ImproveInformationActivity, "昵称不能为空", Toast.LENGTH_SHORT).show()
            } else if (photo_path.isBlank()) {
                Toast.makeText(this@ImproveInformationActivity, "头像不能为空", Toast.LENGTH_SHORT).show()
            } else if (day.isBlank()) {
                Toast.makeText(this@ImproveInformationActivity, "生日不能为空", Toast.LENGTH_SHORT).show()
            } else if (state_xy == 0) {
                Toast.makeText(this@ImproveInformationActivity, "请勾选协议", Toast.LENGTH_SHORT).show()
            } else {
                dialog_main?.setMessage("登录中...")
                dialog_main?.show()
                // The button stays disabled until setError or the chat login's onError turns it
                // back on, which blocks double submission.
                logo_in.isEnabled = false

                var params = HttpParams()
                params.put("phone", phone)
                params.put("verifyCode", verifyCode)
                params.put("password", password)
                params.put("repassword", repassword)
                // The invitation code is sent only when it is present and not blank; the other
                // intent extras are sent as they are.
                if (!invitation_code.isNullOrBlank()) {
                    params.put("invitation_code", invitation_code)
                }
                params.put("photo_path", photo_path)
                params.put("sex", sex)
                params.put("birthday", day)
                params.put("nick_name", nick_name)
                // lng and lat stay as empty strings if no usable location fix has arrived before
                // submit.
                params.put("lng", lng)
                params.put("lat", lat)
                mPresenter.getData("Api/Public/register", params)
            }
        }
    }

    private fun getImage() {
        val permissions = RxPermissions(this)
        permissions.request(*permission)
                .subscribe { granted ->
                    if (granted) {
                        hideKeyboard(this@ImproveInformationActivity)
                        XImage.getImage(1, this@ImproveInformationActivity)
                    } else {
                        Toast.makeText(this@ImproveInformationActivity, "请开启权限", Toast.LENGTH_SHORT).show()
                    }
                }
    }

    /**
     * Both agreement links open WebActivity, and only the category_id extra differs between them.
     */
    override fun start() {
        findViewById<android.view.View>(R.id.user).onClick {
            startActivity<WebActivity>("category_id" to "7")
        }
        intimacy.onClick {
            startActivity<WebActivity>("category_id" to "8")
        }
    }

    /**
     * 头像
     */
    var photo_path: String = ""
    // 1男 2女
    var sex: Int = 1
    /**
     * Longitude and latitude from the location listener, kept as strings.
     */
    var lng: String = ""
    var lat: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RESULT_OK and request code 188 are handled; any other result is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                188 -> {
                    dialog_main?.show()
                    val listPath = arrayListOf<String>()
                    val imagePath = arrayListOf<String>()
                    // Only compressed items are uploaded. Each key joins "uploads/", the current
                    // millis, the index and the file suffix with no separator, so millis 123 and
                    // index 4 with ".jpg" give "uploads/1234.jpg".
                    selectList.forEachIndexed { i, localMedia ->
                        if (localMedia.isCompressed) {
                            val path = localMedia.compressPath
                            val suffix = path?.run {
                                val lastIndex = lastIndexOf(".")
                                substring(lastIndex)
                            }
                            listPath.add("uploads/" + System.currentTimeMillis() + i + suffix)
                            imagePath.add(path)
                        }
                    }
                    // Keys and local paths are appended together, so entry i of each list refers
                    // to the same image.
                    updateImage(listPath, imagePath)
                }
            }
        }
    }

    /**
     * OSSOperUtils2 receives the object keys and local paths as two parallel lists and reports the
     * result through OssCallBack2.
     */
    private fun updateImage(listpath: java.util.ArrayList<String>, imagepath: java.util.ArrayList<String>) {
        OSSOperUtils2.newInstance(this@ImproveInformationActivity).putObjectMethod2(listpath, imagepath, object : OssCallBack2 {

            override fun onSuccess() {
                dialog_main?.dismiss()
                runOnUiThread {
                    // Every uploaded key overwrites photo_path, so the last key wins. With one
                    // picked image, that image becomes the avatar that is shown and sent at
                    // registration.
                    listpath.forEach { l ->
                        val s = "http://media-bucket.example/$l"
                        photo_path = s
                        XImage.headImage(head, photo_path, 1)
                    }
                }
            }

            // On failure, photo_path keeps its earlier value, so a blank one still blocks
            // registration.
            override fun onFailure() {
                runOnUiThread {
                    Toast.makeText(this@ImproveInformationActivity, "上传失败", Toast.LENGTH_SHORT).show()
                }
                dialog_main?.dismiss()
            }
        })
    }

    /**
     * The listener is unregistered and the client stopped before super.onDestroy, so no fix is
     * delivered to a destroyed activity; the presenter is detached last.
     */
    override fun onDestroy() {
        mLocClient?.unRegisterLocationListener(myListener)
        mLocClient?.stop()
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * 实现实位回调监听
     */
    inner class MyLocationListenner : BDLocationListener {
        /**
         * A null location, or one without a city, is ignored and locating continues. The first fix
         * with a city is stored and then stops the client.
         */
        override fun onReceiveLocation(location: BDLocation?) {
//             Receive Location
            if (location != null) {
                val city = location.city
                if (!city.isNullOrEmpty() == true) {
                    runOnUiThread {

                        // The fix is written both to preferences and to the lng and lat fields
                        // that the register request reads.
                        PreferenceUtils.putString("lat", location.latitude.toString())
                        PreferenceUtils.putString("lng", location.longitude.toString())
                        PreferenceUtils.putString("address", location.city)

                        lng = location.longitude.toString()
                        lat = location.latitude.toString()
                    }
                    // 关闭定位
                    mLocClient?.stop()
                }
            }
        }
    }
}
