/*
 * Lets the user pick a start time in a popup and returns it to the calling screen with result code
 * 88, alongside a banner image passed in by intent. initData reads the extras and wires the back
 * and time clicks. start builds the TimeChangeDialog and its XPopup wrapper, and wires the confirm
 * button. The dialog callback writes the picked value into start_time and start_time_format, which
 * the confirm handler then puts into the result intent. Tapping the time label does nothing until
 * start has built xDialog4.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.ChangeTimeContract
import com.prireto.yuewan.mvp.presenter.ChangeTimePresenter
import com.prireto.yuewan.util.TimeChangeDialog
import com.prireto.yuewan.util.XImage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import kotlinx.android.synthetic.main.activity_change_time.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ChangeTimeActivity : BaseActivity(),ChangeTimeContract.View{
    /**
     * Created lazily on first access, which happens in the init block during construction.
     */
    private val mPresenter: ChangeTimePresenter by lazy { ChangeTimePresenter(this) }


    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int = R.layout.activity_change_time

    override fun initView() {
    }

     var duration_time = ""
    @JvmName("duration_time") fun getDuration_time() = duration_time
     var start_time = ""
     var start_time_format = ""

    override fun initData() {
        duration_time = intent.getStringExtra("duration_time")
        val skill_pic = intent.getStringExtra("skill_pic")
        val banner = intent.getStringExtra("banner")


        XImage.loadImage(iamge,banner,1)

        iv_left2.onClick {
            finish()
        }

        time.onClick {
            xDialog4?.show()
        }
    }

    private var xDialog4: BasePopupView? = null
    private lateinit var dialog4: TimeChangeDialog
    override fun start() {
        fd.onClick {
            // Writes into the intent that launched this screen, so its original extras go back to
            // the caller too.
            intent.putExtra("start_time",start_time)
            intent.putExtra("start_time_format",start_time_format)
            // start_time and start_time_format stay empty strings if no time was chosen before
            // confirming.
            setResult(88,intent)

            finish()
        }
        dialog4 = TimeChangeDialog(this
        ) { content ->
            xDialog4?.dismiss()
            // "-1" means no time was picked
            if (content.start!="-1"){
                // The raw start value is kept for the result, and desc serves both as the
                // formatted extra and as the label text.
                start_time = content.start
                start_time_format = content.desc
                time.text = content.desc
            }

        }
        // Wraps dialog4 in a popup with a shadow background that moves up when the keyboard opens.
        xDialog4 = XPopup.Builder(this)
                .setPopupCallback(object : SimpleCallback() {
                })
                .hasShadowBg(true)
                .moveUpToKeyboard(true)
                .asCustom(dialog4)

    }

    override fun setData(info: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
