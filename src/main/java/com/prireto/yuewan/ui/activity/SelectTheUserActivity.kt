/*
 * Runs a 15-second countdown that shows a growing user count, plays an SVGA animation and lets the
 * user cancel the request with the id passed in the intent. Cancelling asks for confirmation, then
 * calls the presenter, whose reply comes back through setData. If the countdown ends first, it
 * opens SelectTheUser2Activity with the count and the same request id. The timer and sum fields
 * are shared by start, setData and onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.SelectTheUserContract
import com.prireto.yuewan.mvp.presenter.SelectTheUserPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import kotlin.random.Random

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SelectTheUserActivity : BaseActivity(),SelectTheUserContract.View{
    /**
     * Presenter callback for the cancel call; cancelling the timer keeps onFinish from opening the
     * next screen after this one closes.
     */
    override fun setData(info: String) {
        val toast = Toast.makeText(this, info, Toast.LENGTH_SHORT)
        toast.show()
        timer.cancel()
        finish()
    }

    /**
     * The init block reads this lazy value, so the presenter is created and attached while the
     * activity is being constructed.
     */
    val mPresenter:SelectTheUserPresenter by lazy { SelectTheUserPresenter(this@SelectTheUserActivity) }

    init {
        mPresenter.attachView(this)
    }

    /**
     * start() assigns this field, so it must run before setData or onDestroy use the timer.
     */
    lateinit var timer: CountDownTimer
    override fun layoutId(): Int = R.layout.activity_select_the_user

    override fun initView() {
        findViewById<ImageView>(R.id.iv_left).visibility= View.GONE
        findViewById<TextView>(R.id.tv_title).text="选择用户"
    }

    override fun initData() {
        var request_id=intent.getStringExtra("request_id")
        // The request is only sent from the dialog's onConfirm callback; request_id is read once
        // here and may be null.
        findViewById<TextView>(R.id.cancle).onClick {
            DialogUtils.newInstance().Show(this@SelectTheUserActivity,"确定要取消吗?",object : DialogCallBack {
                override fun onConfirm() {
                    val params= HttpParams()
                    params.put("token",LoginUtils.getUser()?.token)
                    params.put("request_id", request_id)
                    mPresenter.getData("Api/Requests/cancelRequest",params)
                }
            })
        }
        // On a parse error nothing happens and the view stays empty.
        SVGAParser(this@SelectTheUserActivity).parse("dh.svga", object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable= SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.imageView).setImageDrawable(drawable)
                findViewById<SVGAImageView>(R.id.imageView).startAnimation()
            }
            override fun onError() {

            }

        })
    }
    override fun start() {
        // With 15000 ms total and a 1000 ms interval, onTick runs about 15 times.
        timer= object : CountDownTimer((15 * 1000).toLong(), 1000){

            override fun onTick(millisUntilFinished: Long) {
                // the shown user count grows by a random amount each tick
                val nextInt = Random.nextInt(20)
                // nextInt(20) returns 0 to 19, so after 15 ticks sum lies between 0 and 285.
                sum+=nextInt
                findViewById<TextView>(R.id.tv_no).text=sum.toString()+"位用户"
            }

            override fun onFinish() {
                startActivity<SelectTheUser2Activity>(
                    "sum" to sum.toString(),
                    "request_id" to intent.getStringExtra("request_id")
                )
                finish()
            }

        }
        timer.start()
    }

    var sum =0
    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from updating views and onFinish from starting the next screen once the
        // activity is destroyed.
        timer.cancel()
        mPresenter.detachView()
    }
}
