/*
 * Second step of guild certification: collects the applicant's real name, certificate type and
 * number, and two certificate photos, then submits them together with the guild details passed in
 * from the previous screen. On start it asks the presenter for the list of document types, which
 * feed the certificate-type picker. Each photo tap sets iamge_type, asks for permissions and opens
 * the image picker. The picked file is uploaded to OSS, and the upload callback reads iamge_type
 * to decide which photo slot gets the resulting URL. Submitting sends the create_guild request,
 * and the presenter's reply arrives in setData.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.SocietyUnion2Contract
import com.prireto.yuewan.mvp.presenter.SocietyUnion2Presenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.TimeCheckUtils
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.Event
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.permissions.RxPermissions
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_society_union2.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

/**
 * 社会公会认证第二步
 */
class SocietyUnion2Activity : BaseActivity(), SocietyUnion2Contract.View {

    /**
     * The presenter is created lazily but is touched in init, so it exists from construction on.
     * It stays attached until onDestroy detaches it.
     */
    private val mPresenter by lazy { SocietyUnion2Presenter(this) }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Selects the photo slot the next upload fills: 0 writes id_photo_one and id_image, 1 writes
     * id_photo_two and id_image2. It must be set before getImage, because the upload callback
     * reads it only later.
     */
    var iamge_type: Int = 0

    // 同意公会协议
    private var is_check = 0

    override fun layoutId(): Int {
        return R.layout.activity_society_union2
    }

    /**
     * Shows the presenter's message, posts Event(2) on the default EventBus, opens ApproveActivity
     * with guild_audit "1" and an empty cause, then closes this screen.
     */
    override fun setData(info: String) {
        toast(info)
        EventBus.getDefault().post(Event(2))
        AnkoInternals.internalStartActivity(this, ApproveActivity::class.java,
                arrayOf("guild_audit" to "1", "cause" to ""))
       finish()
    }

    /**
     * Replaces the certificate-type choices. Until this reply arrives, the wx_num picker is handed
     * an empty list.
     */
    override fun setData2(info: ArrayList<String>) {
      id_type=info
    }


    override fun start() {
    }


    override fun initView() {
        val params = HttpParams()
        // Document types are requested with no parameters. The reply comes back through setData2.
        mPresenter.getData2("Api/Public/document_type", params)

        iv_left.onClick {
            finish()
        }
        tv_title.text = "公会认证"
    }

    private fun getImage() {
        // The callback receives true only when every permission in the permission array is
        // granted.
        val rxPermission = RxPermissions(this)
        rxPermission
                .request(*permission)
                .subscribe({ granted ->
                    if (granted) {
                        hideKeyboard(this)
                        XImage.getImage(1, this)
                    } else {
                        toast("请开启权限")
                    }
                }
                )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns here before any result is parsed.
        if (resultCode != Activity.RESULT_OK)
            return
        val mLocalMedia = PictureSelector.obtainMultipleResult(data)
        // 图片选择结果回调
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            //保存
            getDialog_main()?.show()
            val listpath: ArrayList<String> = ArrayList()
            val imagepath: ArrayList<String> = ArrayList()
            for ((index, entity) in mLocalMedia.withIndex()) {
                if (entity.isCompressed) {
                    val path = entity.compressPath
                    // The object key is "uploads/" + current millis + index + extension. For
                    // example, at millis 1700000000000 with index 0 and "/a/b.jpg", the key is
                    // "uploads/17000000000000.jpg". Only compressed entries are queued.
                    listpath.add("uploads/" + System.currentTimeMillis() + index + path?.substring(path.lastIndexOf(".")))
                    imagepath.add(path)
                }
            }
            updateImage(listpath, imagepath)
        }

    }

    var id_photo_one = ""
    var id_photo_two = ""
    private fun updateImage(listpath: ArrayList<String>, imagepath: ArrayList<String>) {
        // Upload callbacks may run off the main thread, so all view updates go through
        // runOnUiThread.
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath, imagepath, object : OssCallBack2 {
            override fun onSuccess() {
                getDialog_main()?.dismiss()
                runOnUiThread {
                    // Each uploaded key gets the bucket prefix and is written to the same slot in
                    // turn, so with several keys the last one remains.
                    for (index: String in listpath) {
                        val path = "http://oss-bucket.example/" + index
                        when (iamge_type) {
                            0 -> {
                                id_photo_one = path
                                XImage.loadImage(id_image, id_photo_one, 1)
                            }
                            1 -> {
                                id_photo_two = path
                                XImage.loadImage(id_image2, id_photo_two, 1)
                            }
                        }

                    }
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    toast("上传失败")
                }
                // The dialog opened before the upload is closed on failure as well as on success.
                getDialog_main()?.dismiss()
            }
        })
    }

    private var id_type = ArrayList<String>()
    override fun initData() {
        val spannableString = SpannableStringBuilder("阅读并同意《公会入驻协议》")
        val styleSpan = ForegroundColorSpan(Color.parseColor("#333333"))// 需要显示的高亮的内容
        // Colors characters 0 to 4, "阅读并同意", in #333333. The 《公会入驻协议》 part keeps the view's own
        // color.
        spannableString.setSpan(styleSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 设置指定位置textview的样式
        protocol.text = spannableString
        protocol.onClick {
            AnkoInternals.internalStartActivity(this@SocietyUnion2Activity, WebActivity::class.java, arrayOf("category_id" to "3"))
        }
        id_image.onClick {
            iamge_type = 0
            getImage()

        }

        id_image2.onClick {
            iamge_type = 1
            getImage()
        }
        wx_num.onClick {
            hideKeyboard(this@SocietyUnion2Activity)
            val mTimeCheckUtils = TimeCheckUtils.newInstance()
            // The picker writes the chosen type into wx_num. The callback reads wx_num's text
            // rather than its argument, so choosing "身份证" sets the hint to "请输入身份证号".
            mTimeCheckUtils.getChoose(this@SocietyUnion2Activity, id_type, wx_num, object : com.prireto.yuewan.util.TimeCallBack {
                override fun onSuccess(seletedTime: String) {
                    val str: String = wx_num.text.toString()
                    adr.hint = "请输入" + str + "号"
                }

            })
        }
        // Toggles the agreement flag between 0 and 1 and swaps the checkbox icon to match.
        iv_check.onClick {
            if (is_check == 1) {
                iv_check.setImageResource(R.mipmap.ico_checkbox_n)
                is_check = 0
            } else {
                iv_check.setImageResource(R.mipmap.ico_checkbox_s)
                is_check = 1
            }
        }

        // 获取申请公会数据
        val name1 = intent.getStringExtra("name")
        // These extras come from the previous step and are forwarded unchanged in the submit
        // request.
        val mobile = intent.getStringExtra("mobile")
        val contacts = intent.getStringExtra("contacts")
        val address = intent.getStringExtra("address")
        val wechat = intent.getStringExtra("wechat")

        // The agreement check runs first. After that the fields are checked in order, and only the
        // first blank one is reported. The request is sent only when all five values are present.
        logo_in.onClick {
            if (is_check == 0) {
                toast("请勾选公会协议")
                return@onClick
            }
            val true_name = name.text.toString()
            val certificate_type = wx_num.text.toString()
            val id_card = adr.text.toString()
            when {
                true_name.isBlank() -> toast("请输入真实姓名")
                certificate_type.isBlank() -> toast("请选择证件类型")
                id_card.isBlank() -> toast("请输入证件号")
                id_photo_one.isBlank() -> toast("手持证件正面照不能为空")
                id_photo_two.isBlank() -> toast("证件照不能为空")
                else -> {
                    val params = HttpParams()
                    // If no user is logged in, the token is passed as null.
                    params.put("token", LoginUtils.getUser()?.token)
                    params.put("name", name1)
                    params.put("wechat", wechat)
                    params.put("address", address)
                    params.put("contacts", contacts)
                    params.put("mobile", mobile)
                    params.put("true_name", true_name)
                    params.put("certificate_type", certificate_type)
                    params.put("id_card", id_card)
                    params.put("id_photo_one", id_photo_one)
                    params.put("id_photo_two", id_photo_two)
                    mPresenter.getData("Api/User/create_guild", params)
                }
            }
        }
    }

    /**
     * Camera and storage permissions are requested together before each image pick.
     */
    internal var permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
