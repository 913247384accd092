/*
 * Lets the user pick an industry and upload a certificate photo, then submits both through the
 * presenter. On load it fetches the current application, whose audit_status decides whether the
 * screen is locked, and the industry list that feeds the picker. A picked photo is uploaded with
 * OSSOperUtils2, and the resulting URL is kept in career_img. The industry id in career_id comes
 * from the server, the picker, or a result with request code 93. Submitting needs both fields
 * non-blank; success closes the screen, and an error re-enables the button.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.IndustryBean
import com.prireto.yuewan.bean.IndyCerBean
import com.prireto.yuewan.mvp.contract.IndustryCertificationContract
import com.prireto.yuewan.mvp.presenter.IndustryCertificationPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.TimeCallBack
import com.prireto.yuewan.util.TimeCheckUtils
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_industry_certification.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class IndustryCertificationActivity : BaseActivity(), IndustryCertificationContract.View {

    private val mPresenter: IndustryCertificationPresenter by lazy {
        IndustryCertificationPresenter(this)
    }

    /**
     * Touching mPresenter here creates the lazy presenter during construction, so the view is
     * attached before any lifecycle callback calls it.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * Success path of the submit request: shows the server message and closes the screen.
     */
    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Error path of the submit request; re-enables the button that the commit handler disabled.
     */
    override fun setError() {
        commit.isEnabled = true
    }

    /**
     * Because the default is "0", the photo and industry pickers ignore taps until setData2
     * delivers the real status.
     */
    var audit_status: String = "0"

    override fun setData2(info: IndyCerBean) {
        audit_status = info.audit_status
        // Only fills the industry id when none is set yet
        if (career_id.isNullOrBlank()) {
            career_id = info.career_id
        }
        // Statuses "1" and "0" hide submit; any other value, for example "2", shows it.
        if (audit_status == "1" || audit_status == "0") {
            commit.visibility = View.GONE
        } else {
            commit.visibility = View.VISIBLE
        }
        if (!info.career_name.isNullOrBlank()) {
            check.text = info.career_name
            XImage.loadImage(iamge, info.career_img, 1)
        }
    }

    var list: ArrayList<IndustryBean> = ArrayList()
    var list2: ArrayList<String> = ArrayList()
    /**
     * list2 holds the names in the same order as list, so a position chosen in the picker indexes
     * straight back into list; new names are appended to whatever list2 already holds.
     */
    override fun setData3(info: ArrayList<IndustryBean>) {
        list = info
        for (bean in list) {
            list2.add(bean.career_name)
        }
    }

    override fun layoutId(): Int = R.layout.activity_industry_certification

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "行业认证"
    }

    private fun getImage() {
        // Same lock as in setData2; while it holds, the empty branch swallows the tap.
        if (audit_status == "1" || audit_status == "0") {
        } else {
            val permissions = RxPermissions(this)
            // RxPermissions emits one combined boolean, which is true only when all three
            // permissions are granted.
            permissions.request(*permission)
                    .subscribe { aBoolean ->
                        if (aBoolean) {
                            hideKeyboard(this)
                            XImage.getImage(1, this)
                        }
                        else Toast.makeText(this, "请开启权限", Toast.LENGTH_SHORT).show()
                    }
        }
    }

    internal var permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val list: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                dialog_main?.show()
                val list1 = ArrayList<String>()
                val list2 = ArrayList<String>()
                for (i in list.indices) {
                    // Only compressed items are queued, so uncompressed picks are never uploaded.
                    if (list[i].isCompressed) {
                        val picpath = list[i].compressPath
                        val substring = picpath?.lastIndexOf(".")?.let { picpath.substring(it) }
                        // The key is the time, the item index and the extension run together; for
                        // example, time 1000, index 2 and ".jpg" give "uploads/10002.jpg".
                        val pathname = "uploads/" + System.currentTimeMillis() + i + substring
                        list1.add(pathname)
                        list2.add(picpath)
                    }
                }

                updateImage(list1, list2)
            }
        }

        // Checked whatever the resultCode, so any result with code 93 and data overwrites the
        // industry id and label.
        if (requestCode == 93 && data != null) {
            val id = data.getStringExtra("id")
            career_id = id
            val type_name = data.getStringExtra("career_name")
            check.text = type_name
        }
    }

    private fun updateImage(listpath: ArrayList<String>, imagepath: ArrayList<String>) {
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath, imagepath, object : OssCallBack2 {
            override fun onSuccess() {
                dialog_main?.dismiss()
                runOnUiThread {
                    // Each key overwrites career_img, so with several uploads only the last URL is
                    // shown and later submitted.
                    for (s in listpath) {
                        career_img = "http://oss-bucket.example/$s"
                        XImage.loadImage(iamge, career_img, 1)
                    }
                }
            }

            override fun onFailure() {
                runOnUiThread { Toast.makeText(this@IndustryCertificationActivity, "上传失败", Toast.LENGTH_SHORT).show() }
                dialog_main?.dismiss()
            }
        })
    }

    internal var career_id = ""

    var career_img = ""

    override fun initData() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData2("Api/Server/applyCareerPage", params)
        iamge.onClick {
            getImage()
        }
        check.onClick {
            if (audit_status == "1" || audit_status == "0") {
            } else {
                // The callback returns the chosen position as a string, which is parsed and used
                // to look up the id in list.
                TimeCheckUtils.newInstance().getChoose(this@IndustryCertificationActivity, list2, check, object : TimeCallBack {
                    override fun onSuccess(s: String) {
                        career_id = list[s!!.toInt()].id
                    }
                })
            }
        }
        commit.onClick {
            // Industry is validated before the photo, so only the first missing field is reported.
            if (career_id.isBlank()) {
                Toast.makeText(this@IndustryCertificationActivity, "选择行业", Toast.LENGTH_SHORT).show()
            } else if (career_img.isBlank()) {
                Toast.makeText(this@IndustryCertificationActivity, "上传证件照", Toast.LENGTH_SHORT).show()
            } else {
                // Disabled until the request answers, so repeated taps cannot send duplicate
                // submissions; setError turns it back on.
                commit.isEnabled = false
                val params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("career_id", career_id)
                params.put("career_img", career_img)
                mPresenter.getData("Api/Server/applyCareer", params)
            }
        }
    }

    override fun start() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        // Loads the industry list that setData3 turns into picker entries.
        mPresenter.getData3("Api/Server/getCareerList", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in init.
        mPresenter.detachView()
    }
}
