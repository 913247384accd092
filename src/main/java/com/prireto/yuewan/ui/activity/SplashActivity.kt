/*
 * Splash screen that asks for location permission, checks that GPS is on, and then sends the user
 * to a main screen or to login. A first-run agreement overlay sits in front of that routing.
 * initData wires the overlay buttons and requests the permissions. If they are granted and GPS is
 * on, a one-second animation runs and its end listener calls navigateToNextScreen. If GPS is off,
 * a dialog points to location settings, and onRestart checks GPS again on return. The preference
 * "isone" decides whether the overlay is shown, and "serve2" decides which main screen opens.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.CityBean
import com.prireto.yuewan.mvp.contract.SplashContract
import com.prireto.yuewan.mvp.presenter.SplashPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_splash.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

//启动页
class SplashActivity : BaseActivity() , SplashContract.View {
    private val mPresenter: SplashPresenter by lazy {
        SplashPresenter(this)
    }

    /**
     * Reading mPresenter here builds the lazy presenter during construction, so attachView runs
     * before any lifecycle callback.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * Both location permissions are requested together, and RxPermissions emits a single result
     * that is true only if every one is granted.
     */
    internal var permission: Array<String> = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    )

    override fun start() {
    }

    override fun setData(info: CityBean) {

    }

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }
    /**
     * Only assigned when permission is granted and GPS is on, so any other path must check
     * isInitialized first.
     */
    private lateinit var animation: AlphaAnimation
    private val GPS_REQUEST_CODE = 1
    override fun initView() {
       window.setFlags(
               WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN
       )
    }

    override fun initData() {
        xiey.onClick{
            startActivity<WebActivity>("category_id" to "7")
        }
        zc.onClick{
            startActivity<WebActivity>("category_id" to "8")
        }
        //拦截事件
        dialog.onClick{ }
        //不同意
        no_use.onClick {
            finish()
        }
        //同意
        agree.onClick {
            // Marking "isone" as 1 records that the agreement was accepted, so
            // navigateToNextScreen skips the overlay on later launches.
            PreferenceUtils.putInt("isone", 1)
            val userType = PreferenceUtils.getString("serve2")
            if (LoginUtils.isLogin()) {
                // A "serve2" value of "1" opens MainActivity2 and stores 1 in both "serve" flags;
                // any other value opens MainActivity and stores 0.
                if (userType == "1"){
                    startActivity<MainActivity2>()
                    PreferenceUtils.putInt("serve",1)
                    PreferenceUtils.putInt("serve11",1)
                }else{
                    startActivity<MainActivity>()
                    PreferenceUtils.putInt("serve",0)
                    PreferenceUtils.putInt("serve11",0)
                }

            } else {
                startActivity<LoginActivity>()
            }
            // The service is started whether or not the user is logged in.
            val intent = Intent(this@SplashActivity, MyService::class.java)
            startService(intent)
            finish()
        }
        RxPermissions(this).request(*permission).subscribe {
            if (it){
                if (checkGpsIsOpen()){
                    // Fading from 1.0 to 1.0 leaves the image unchanged, so the animation only
                    // acts as a 1000 ms delay before navigation.
                    animation = AlphaAnimation(1.0f, 1.0f)
                    animation.duration = 1000
                    iv_iamge.startAnimation(animation)
                    startAnimation()
                }else{
                    getDialogDate()
                }
            }else{
                // If permission is denied, the GPS check is skipped and routing proceeds at once.
                navigateToNextScreen()
            }

        }
    }
    override fun onRestart() {
        super.onRestart()
        // While the splash animation is still running, its end listener will navigate, so
        // returning here must not navigate a second time.
        if (::animation.isInitialized && !animation.hasEnded()) return
        // Reached when coming back from location settings: if GPS is now on, routing continues; if
        // not, the dialog is shown again.
        if (checkGpsIsOpen()){
            navigateToNextScreen()
        }else{
            getDialogDate()
        }
    }

    /**
     * Builds a dialog with a transparent background that cannot be dismissed by an outside touch.
     * tv2 opens the location settings and tv1 closes the splash.
     */
    private fun getDialogDate() {
        val tv1: TextView
        val tv2: TextView
        val view = LayoutInflater.from(this).inflate(R.layout.item_customts6, null)
        tv1 = view.findViewById(R.id.no_quan)
        tv2 = view.findViewById(R.id.tv_tes)
        var normalDialog = AlertDialog.Builder(this).create()
        normalDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        normalDialog?.setView(view)
        normalDialog.setCanceledOnTouchOutside(false)
        tv2.onClick {
            normalDialog?.dismiss()
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
        tv1.onClick {
            normalDialog?.dismiss()
            finish()
        }
        normalDialog?.show()
    }

    private fun navigateToNextScreen() {
        val userType = PreferenceUtils.getString("serve2")
        // A missing "isone" reads as 0, meaning the agreement is not yet accepted, so the overlay
        // is shown and routing waits for the agree button.
        if(PreferenceUtils.getIntDefault("isone",0)==0){
            dialog.visibility=View.VISIBLE
        }else{
        if (LoginUtils.isLogin()) {
            if (userType == "1"){
                startActivity<MainActivity2>()
                PreferenceUtils.putInt("serve",1)
                PreferenceUtils.putInt("serve11",1)
            }else{
                startActivity<MainActivity>()
                PreferenceUtils.putInt("serve",0)
                PreferenceUtils.putInt("serve11",0)
            }

        } else {
            startActivity<LoginActivity>()
        }
            startService(Intent(this@SplashActivity, MyService::class.java))
        finish()
        }
    }
    /**
     * Only the GPS provider is checked, so network-based location alone counts as off.
     */
    private fun checkGpsIsOpen(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun startAnimation() {

        animation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationRepeat(p0: Animation?) {

            }

            // Fires after the 1000 ms delay set up in initData.
            override fun onAnimationEnd(p0: Animation?) {
                navigateToNextScreen()
            }

            override fun onAnimationStart(p0: Animation?) {

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached here to match the attachView call in init.
        mPresenter.detachView()
    }

}
