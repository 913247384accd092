/*
 * Shows and edits the signed-in user's profile. On entry it requests the profile and the
 * height/weight option lists through EditInfoPresenter. The presenter's callbacks, setData3 and
 * setData(HeightBean), fill the fields and the picker lists. A new avatar goes through a
 * permission request, the picture selector, onActivityResult and an OSS upload that sets
 * photo_path; name and signature are edited in child activities whose results return under request
 * codes 34 and 33. The right title button gathers the current field texts into one save request,
 * and the presenter, attached at construction, is detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.HeightBean
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.mvp.contract.EditInfoContract
import com.prireto.yuewan.mvp.presenter.EditInfoPresenter
import com.prireto.yuewan.util.HeightDialog
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.TimeCallBack
import com.prireto.yuewan.util.TimeCheckUtils
import com.prireto.yuewan.util.WeightDialog
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.Event
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.permissions.RxPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_edit_info.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class EditInfoActivity : BaseActivity(), EditInfoContract.View {
    /**
     * Picker content for weight; the screen never shows it directly but shows the xDialog popup
     * that wraps it, built in initData.
     */
    private var dialog: WeightDialog? = null
    private var dialog1: HeightDialog? = null
    private var xDialog: BasePopupView? = null
    private var xDialog1: BasePopupView? = null
    private val mPresenter: EditInfoPresenter by lazy { EditInfoPresenter(this) }
    /**
     * Options for the height picker, empty until setData(HeightBean) replaces them; while empty,
     * tapping the height field only shows a toast.
     */
    private var height_list: ArrayList<String> = ArrayList()
    private var weight_list: ArrayList<String> = ArrayList()
    /**
     * Birthday as loaded or picked, a date string whose text before the first '-' is read as the
     * year; sent as birthday on save only when not blank.
     */
    private var time_info: String = ""

    /**
     * Runs during construction, so the lazy presenter is created and attached before any lifecycle
     * callback.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * Response to the height_weight request from start(); the lists are replaced, not merged.
     */
    override fun setData(info: HeightBean) {
        height_list = info.height
        weight_list = info.weight
    }

    /**
     * Save succeeded: show the message, post event code 13 on the default EventBus, store the
     * edited nick name in preferences, then close the screen.
     */
    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        EventBus.getDefault().post(Event(13))
        PreferenceUtils.putString("nick_name", name2.text.toString())
        finish()
    }

    override fun setData3(bean: MyInfoBean) {
        XImage.headImage(iv_head, bean.photo_path, 1)
        name2.text = bean.nick_name
        age2.text = bean.age
        autograph2.text = bean.signature
        // A height of "0" or a weight of "0.00" is treated as unset, so the field keeps its layout
        // text.
        if (bean.height != "0")
            height2.text = bean.height
        if (bean.weight != "0.00")
            weight2.text = bean.weight
        time_info = bean.birthday
        // Keeping the loaded path means a save without a new avatar resends the current one.
        photo_path = bean.photo_path

    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_right.visibility = View.VISIBLE
        tv_title.text = "编辑个人资料"
    }

    /**
     * Camera and storage permissions are requested together, and the gallery opens only when
     * RxPermissions reports all of them granted.
     */
    internal var permission =
        arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

    private fun getImage() {
        val permissions = RxPermissions(this)
        permissions.request(*permission)
            .subscribe { aBoolean ->
                if (aBoolean) {
                    hideKeyboard(this)
                    // Gallery of images with square cropping and compression; compression matters
                    // because onActivityResult uploads only compressed items. The result arrives
                    // under request code 188.
                    PictureSelector.create(this@EditInfoActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(2)
                        .previewImage(false)
                        .enableCrop(true)
                        .compress(true)
                        .withAspectRatio(1, 1)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .synOrAsy(true)
                        .cropWH(300, 300)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .isDragFrame(false)
                        .forResult(188)
                } else {
                    Toast.makeText(this@EditInfoActivity, "请开启权限", Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * Avatar URL put into every save request, even when empty; set by setData3 or by a finished
     * upload.
     */
    var photo_path: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            // 图片、视频、音频选择结果回调
            val list = PictureSelector.obtainMultipleResult(data)

            if (requestCode == 188) {
                getDialog_main()?.show()
                val listpath = ArrayList<String>()
                val imagepath = ArrayList<String>()

                for ((i, media) in list.withIndex()) {
                    if (media.isCompressed) {
                        val path = media.compressPath
                        var format: String? = null
                        if (path != null) {
                            // Extension taken from the last dot onward, e.g. ".jpg".
                            format = path.substring(path.lastIndexOf("."))
                        }
                        // Remote key is "uploads/" + current millis + item index + extension, e.g.
                        // index 0 and ".jpg" gives uploads/<millis>0.jpg; the index keeps keys
                        // apart within one batch.
                        listpath.add("uploads/" + System.currentTimeMillis() + i + format)
                        imagepath.add(path)
                    }
                }
                // listpath and imagepath stay index-aligned: remote key i is uploaded from local
                // file i.
                updateImage(listpath, imagepath)

            }
        }

        // These branches check only the request code and a non-null data, not resultCode.
        if (requestCode == 34 && data != null) {
            name2.text = data.getStringExtra("name")
        }
        if (requestCode == 33 && data != null) {
            autograph2.text = data.getStringExtra("desc")
        }
    }

    private fun updateImage(listpath: ArrayList<String>, imagepath: ArrayList<String>) {
        OSSOperUtils2.newInstance(this)
            .putObjectMethod2(listpath, imagepath, object : OssCallBack2 {
                override fun onSuccess() {
                    // The loading dialog is dismissed before switching to the UI thread; the loop
                    // leaves photo_path built from the last key in listpath.
                    getDialog_main()?.dismiss()
                    runOnUiThread {
                        for (s in listpath) {
                            photo_path = "http://oss-bucket.example/$s"
                            XImage.headImage(iv_head, photo_path, 1)
                        }
                    }
                }

                override fun onFailure() {
                    runOnUiThread {
                        Toast.makeText(this@EditInfoActivity, "上传失败", Toast.LENGTH_SHORT).show()
                    }
                    getDialog_main()?.dismiss()
                }
            })
    }

    override fun initData() {
        // Profile load request; its response arrives in setData3.
        var params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData3("Api/User/personalData", params)
        iv_head.onClick {
            getImage()
        }
        tv_right.onClick {
            // Values are read from the visible texts at click time, so whatever the pickers and
            // child screens last wrote is what gets saved.
            var name = name2.text.toString()
            var height = height2.text.toString()
            var weight = weight2.text.toString()
            var desc = autograph2.text.toString()
            var params = HttpParams()
            params.put("token", LoginUtils.getUser()?.token)
            params.put("photo_path", photo_path)
            // Blank fields are left out of the request rather than sent empty.
            if (!name.isBlank()) {
                params.put("nick_name", name)
            }
            if (!time_info.isBlank()) {
                params.put("birthday", time_info)
            }
            if (!height.isBlank()) {
                params.put("height", height)
            }
            if (!weight.isBlank()) {
                params.put("weight", weight)
            }
            if (!desc.isBlank()) {
                params.put("signature", desc)
            }
            mPresenter.getData2("Api/User/editUserInfo", params)
        }
        // A callback value of "1" closes the popup without changing the field.
        dialog = WeightDialog(this) { content ->
            xDialog?.dismiss()
            if (content != "1") {
                weight2.text = content
            }
        }
        dialog1 = HeightDialog(this) { content ->
            xDialog1?.dismiss()
            if (content != "1") {
                height2.text = content
            }
        }

        age2.onClick {
            hideKeyboard(this@EditInfoActivity)
            TimeCheckUtils.newInstance().getTime(this@EditInfoActivity, object : TimeCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(s: String) {
                    var format = Date(System.currentTimeMillis())
                    var substring = getTime2(format).split("-")[0]
                    time_info = s
                    var substring2 = time_info.split("-")[0]
                    // Age is the difference of the year parts only, ignoring month and day; e.g. a
                    // birth year ten below the current one shows 10, and the same year shows 1
                    // instead of 0.
                    var i = substring.toInt() - substring2.toInt()
                    if (i == 0) {
                        age2.text = "1"
                    } else {
                        age2.text = "$i"
                    }
                }

            })
        }
        height2.onClick {
            // The list fills only after the height_weight response, so a tap before it, or after
            // an empty response, shows a toast.
            if (height_list.size > 0) {
                dialog1?.setList(height_list, "cm")
                xDialog1?.show()
            } else {
                Toast.makeText(this@EditInfoActivity, "没有数据", Toast.LENGTH_SHORT).show()
            }
        }
        weight2.onClick {
            if (weight_list.size > 0) {
                dialog?.setList(weight_list, "kg")
                xDialog?.show()
            } else {
                Toast.makeText(this@EditInfoActivity, "没有数据", Toast.LENGTH_SHORT).show()
            }
        }
        // Built after dialog is created so asCustom wraps that content; the weight field's click
        // handler shows this popup.
        xDialog = XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback() {

            })
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog)

        xDialog1 = XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback() {

            })
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog1)

        name.onClick {
            var name = name2.text.toString()
            // The current text goes out as "info"; the edited value returns under code 34 in the
            // "name" extra.
            startActivityForResult<EditNameActivity>(34, "info" to name)
        }
        autograph.onClick {
            var desc = autograph2.text.toString()
            // The current text goes out as "info"; the edited value returns under code 33 in the
            // "desc" extra.
            startActivityForResult<EditMyInfoActivity>(33, "info" to desc)
        }
    }

    /**
     * Formats as yyyy-MM-dd in the default locale and time zone, so the year is the text before
     * the first '-'.
     */
    private fun getTime2(format: Date): String {
        var format1 = SimpleDateFormat("yyyy-MM-dd").format(format)
        return format1
    }


    /**
     * Fetches the picker option lists; the response goes to setData(HeightBean).
     */
    override fun start() {
        val params = HttpParams()
        mPresenter.getData("Api/Public/height_weight", params)
    }

    override fun layoutId(): Int {
        return R.layout.activity_edit_info
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the presenter's link to this view when the screen is destroyed.
        mPresenter.detachView()
    }
}
