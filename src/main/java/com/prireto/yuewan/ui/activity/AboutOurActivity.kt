/*
 * Shows the installed version, links to two web pages and checks for updates on request. Tapping
 * get_update sends the user token and version_type 2 to "Api/Index/get_version" through the
 * presenter, whose reply arrives in setData. There isNewerVersion compares the server version with
 * the installed one, and the screen either offers to open version_link or shows a toast. The
 * presenter is attached at construction and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.UpdateBean
import com.prireto.yuewan.mvp.contract.AboutOurContract
import com.prireto.yuewan.mvp.presenter.AboutOurPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_about_our.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class AboutOurActivity : BaseActivity(), AboutOurContract.View {


    private val mPresenter by lazy {
        AboutOurPresenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: UpdateBean) {
        // Version names are compared part by part as numbers, e.g. server "1.10" against local "1.9" prompts.
        if (isNewerVersion(info.version, getVersionName(this)))
            DialogUtils.newInstance().Show(this, "确定要更新吗?", object : DialogCallBack {
                override fun onConfirm() {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    // ACTION_VIEW on the link's URI leaves it to the system to choose an app that
                    // can open it.
                    intent.data = Uri.parse(info.version_link)
                    startActivity(intent)
                }
            })
        else
            Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show()

    }

    private fun isNewerVersion(remote: String, local: String): Boolean {
        // Each part keeps only its leading digits after trimming, so "2b" reads as 2 and a part
        // without leading digits reads as 0.
        val r = remote.split(".").map { p -> p.trim().takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
        val l = local.split(".").map { p -> p.trim().takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
        // The shorter list is padded with zeros, so "1.2" against "1.2.0" finds no difference. The
        // first unequal part decides, e.g. "2.0.1" against "2.1" stops at 0 < 1 and returns false.
        for (i in 0 until maxOf(r.size, l.size)) {
            val a = r.getOrElse(i) { 0 }
            val b = l.getOrElse(i) { 0 }
            if (a != b) return a > b
        }
        return false
    }

    override fun layoutId(): Int {
        return R.layout.activity_about_our
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "关于我们"
    }

    /**
     * Returns versionName, and "0" if the package lookup fails, so any positive server version
     * then counts as newer.
     */
    fun getVersionName(context: Context): String {
        val pm = context.packageManager//获取包管理器
        try {
            //通过包管理器获取指定包名的包信息
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return "0"
    }

    override fun initData() {
        bb.text = "v" + getVersionName(this)
        yh.onClick {
            startActivity<WebActivity>("category_id" to "7")
        }
        ys.onClick {
            startActivity<WebActivity>("category_id" to "8")
        }
    }

    override fun start() {
        // Only the listener is set here; no request is sent until the user taps.
        get_update.onClick {
            val params = HttpParams()
            params.put("token", LoginUtils.getUser()?.token)
            params.put("version_type", 2)
            mPresenter.getData("Api/Index/get_version", params)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


}
