/*
 * Shows the signed-in user's service profile and lets them replace the skill video or add a photo
 * or video, uploading each file to object storage and then saving its address on the server.
 * getNet asks the presenter for the profile, and the presenter answers through setData, which
 * fills the views and caches the video addresses the click handlers later use. A pick or capture
 * returns through onActivityResult, which builds storage keys and local paths, directly or via
 * setImsge, and hands them to updateImage. After upload, the presenter's getData2 or getData3
 * saves the address; only the setData3 reply reloads the profile. type_spj and state_check must be
 * set before a picker opens, because the result and upload code read them again to choose branch
 * and endpoint.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.ServiceInfoBean
import com.prireto.yuewan.bean.Video
import com.prireto.yuewan.mvp.contract.EditServerContract
import com.prireto.yuewan.mvp.presenter.EditServerPresenter
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.UriTofilePath
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.model.HttpParams
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_edit_server.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

//编辑服务资料
class EditServerActivity : BaseActivity(), EditServerContract.View {

    /**
     * Built on first access, which the init block forces during construction; the view is attached
     * there and detached in onDestroy.
     */
    val mPresenter by lazy { EditServerPresenter(this) } //装备p层实例
    /**
     * Read when a pick result arrives and again when the upload finishes, to choose between the
     * image and video branches and between the photo_path and skill_video fields.
     */
    var state_check = 0//0图片1视频
    private var skill_video = ""//技能视频
    private var skill_video_img = ""//技能视频缩略图
    /**
     * Replaced on every setData; the two thumbnail click handlers index it directly, so its size
     * decides which thumbnails setData makes visible.
     */
    var list: ArrayList<Video> = arrayListOf()//视频
    private var is_identity_auth: String = ""//实名
    internal var permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    var is_career_auth: String = ""
    /**
     * The pending (under review) skill video and its cover, held next to the current ones so
     * RecordVideoActivity gets both pairs.
     */
    var audit_video: String = ""

    var skill_video2: String = ""

    var skill_video22: String = ""
    var audit_video2: String = ""
    /**
     * "1" while adding a video through addVideo, "0" for the photo pickers; onActivityResult and
     * updateImage branch on it.
     */
    var type_spj: String = "0"


    /**
     * Runs while the activity object is constructed, before any lifecycle callback, so the
     * presenter already holds this view when start calls getNet.
     */
    init {
        mPresenter.attachView(this)
    }
    // 设置
    override fun setData(info: ServiceInfoBean) {
        XImage.loadImage(iv_video, info.getSkill_video_img(), 1)//封面
        // Kept so the cover click can play it and the replace-video screen can receive it; an
        // empty value makes the cover click do nothing.
        skill_video = info.getSkill_video()// 视频
        audit_video = info.getAudit_video()// 视频修改

        skill_video_img = info.getSkill_video_img()// 图片
        audit_video2 = info.getAudit_video_img()// 图片修改
        skill_video22 = info.getSkill_video_img()// 图片原始

        name.text = info.getNick_name()//名字
        is_career_auth = info.is_career_auth()//行业
        is_identity_auth = info.is_identity_auth()//身份
        // Only "0" and "1" are handled; any other value leaves the label and icon as the layout
        // set them.
        when (is_identity_auth) {
            "0" -> {
                identity.text = "身份未认证"
            }
            "1" -> {
                identity.text = "身份已认证"
                val drawable = resources.getDrawable(R.mipmap.serverinfo_img_id_s)
                // setCompoundDrawables draws nothing for a drawable without bounds, so the
                // intrinsic size is applied first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                identity.setCompoundDrawables(null, drawable, null, null)
            }
        }
        when (is_career_auth) {
            "0" -> {
                work.text = "行业未认证"
            }
            "1" -> {
                work.text = "行业已认证"
                val drawable2 = resources.getDrawable(R.mipmap.serverinfo_img_trade_s)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                work.setCompoundDrawables(null, drawable2, null, null)
            }
        }
        age.text = info.getAge()//年龄
        desc.text = info.getSignature()//个性签名
        // Height and weight are joined as text, e.g. "170" and "50" give "170cm·50kg".
        kg.text = info.getHeight() + "cm·" + info.getWeight() + "kg"//体重
        // Sex "1" gets the men's badge and background; every other value falls to the women's
        // style.
        if (info.getSex() == "1") {
            age.backgroundResource = R.drawable.bg_1099
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_men_n, age, 0)
        } else {
            age.backgroundResource = R.drawable.bg_10r
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_women_n, age, 0)
        }
        list = info.getVideo_list()


        // One video shows the first thumbnail and hides the second; none hides both; two or more
        // show the first two thumbnails from list[0] and list[1].
        when {
            list.size == 1 -> {
                iamge.visibility = View.VISIBLE
                iamge2.visibility = View.INVISIBLE
                video3.visibility = View.VISIBLE
                video2.visibility = View.GONE
                XImage.loadImage(iamge, list[0].getVideo_img(), 1)//封面
            }
            list.size == 0 -> {
                iamge.visibility = View.INVISIBLE
                iamge2.visibility = View.INVISIBLE
                video3.visibility = View.GONE
                video2.visibility = View.GONE
            }
            else -> {
                iamge2.visibility = View.VISIBLE
                iamge.visibility = View.VISIBLE
                video3.visibility = View.VISIBLE
                video2.visibility = View.VISIBLE
                XImage.loadImage(iamge, list[0].getVideo_img(), 1)//封面
                XImage.loadImage(iamge2, list[1].getVideo_img(), 1)//封面
            }
        }
    }

    /**
     * Reply to the member_video upload: shows the server message and reloads the profile so the
     * new video appears.
     */
    override fun setData3(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        getNet()
    }

    //初始化
    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "编辑资料"
    }

    //初始化监听
    override fun initData() {
        iv_video.onClick {//技能视频封面
            // Blank means no skill video was returned, so tapping the cover opens no player.
            if (!skill_video.isNullOrBlank()) {
                startActivity<VideoPlayActivity>("video_thumb" to skill_video_img, "video_url" to skill_video)
            }
        }
        iamge.onClick {//普通视频1
            startActivity<VideoPlayActivity>("video_thumb" to list[0].getVideo_img(), "video_url" to list[0].getVideo_url())
        }
        iamge2.onClick {//普通视频2
            startActivity<VideoPlayActivity>("video_thumb" to list[1].getVideo_img(), "video_url" to list[1].getVideo_url())
        }
        // Resets to image mode and reveals the choice panel; text1 and text2 then start the
        // gallery or camera flow.
        add_head.onClick {//选择图片
            state_check = 0
            check.visibility = View.VISIBLE
            text1.text = "选照片"
            text2.text = "拍照片"
        }
        text1.onClick {//选照片
            check.visibility = View.GONE
            check1_image()
        }
        text2.onClick {//拍照片
            check.visibility = View.GONE
            check2_image()
        }
        add.onClick {//添加视频
            addVideo()
        }
        cancle.onClick {//取消
            check.visibility = View.GONE
        }
        check.onClick {//取消
            check.visibility = View.GONE
        }
        // Empty handler so taps on this panel are consumed rather than reaching the dismissing
        // check view underneath.
        ll.onClick {//统一分发触摸事件，阻断底部的触摸事件
        }
        edit.onClick {//编辑个人信息
            startActivity<EditInfoActivity>()
        }
        more.onClick {//全部视频
            startActivity<MyVideoActivity>()
        }
        video.onClick {//更换视频
            // Passes both the live and the pending skill video and cover so the recorder screen
            // can show either state.
            startActivity<RecordVideoActivity>("type" to "1", "audit_video" to audit_video, "audit_video2" to audit_video2, "skill_video" to skill_video, "skill_video2" to skill_video22)
        }
        work.onClick {//行业信息
            startActivity<IndustryCertificationActivity>("is_career_auth" to is_career_auth)
        }

        identity.onClick {//实名认证
            startActivity<AuthenticationActivity>("is_identity_auth" to is_identity_auth)
        }
    }

    //添加视频
    private fun addVideo() {
        // Set before the permission request so onActivityResult and updateImage treat the result
        // as a member video.
        type_spj = "1"
        RxPermissions(this)
                .request(*permission)
                .subscribe { it ->
                    if (it) {
                        hideKeyboard(this)
                        XImage.getVideo(this)
                    } else {
                        Toast.makeText(this, "请开启权限", Toast.LENGTH_SHORT).show()
                    }
                }
    }

    //选照片/选视频
    private fun check1_image() {
        // Marks the result as a photo or skill-video pick, which routes it through setImsge rather
        // than the member-video path.
        type_spj = "0"
        RxPermissions(this)
                .request(*permission)
                .subscribe { it ->
                    if (it) {
                        hideKeyboard(this)
                        // state_check picks between XImage's single-image picker and its video
                        // picker.
                        if (state_check == 0) {
                            XImage.getImage99(1, this)
                        } else {
                            XImage.getVideo(this)
                        }

                    } else {
                        Toast.makeText(this, "请开启权限", Toast.LENGTH_SHORT).show()
                    }
                }
    }

    //拍照片/拍摄视频
    private fun check2_image() {
        type_spj = "0"
        RxPermissions(this)
                .request(*permission)
                .subscribe { it ->
                    if (it) {
                        hideKeyboard(this)
                        if (state_check == 0) {
                            // Captured photos are cropped to a 300×300 circle and compressed; the
                            // result comes back with request code 909.
                            PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                                    .enableCrop(true)
                                    .compress(true)
                                    .circleDimmedLayer(true)
                                    .cropWH(300, 300)
                                    .forResult(909)
                        } else {
                            PictureSelector.create(this).openCamera(PictureMimeType.ofVideo())
                                    .forResult(909)
                        }
                    } else {
                        Toast.makeText(this, "请开启权限", Toast.LENGTH_SHORT).show()
                    }
                }
    }

    //选择图片回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed pickers leave everything unchanged and show no dialog.
        if (resultCode == RESULT_OK) { // 结果ok
            val selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                // Results for 188 and 909 are handled the same way: a member video (type_spj "1")
                // builds its upload key here from the first item, otherwise setImsge takes over.
                188 -> {
                    if (type_spj == "1") {
                        getDialog_main()?.show()
                        val listpath: ArrayList<String> = ArrayList()
                        val imagepath: ArrayList<String> = ArrayList()
                        val cutPath = selectList[0].getPath()
                        var cutPath2 = ""
                        // On API 29 and above the picker path is first resolved through
                        // UriTofilePath to an absolute file path before upload; older versions use
                        // the path as given.
                        cutPath2 = if (android.os.Build.VERSION.SDK_INT >= 29) {
                            val result = UriTofilePath.getAbsoluteImagePath(this, Uri.parse(selectList[0].path))
                            result
                        } else {
                            selectList[0].path
                        }
                        val imgType: String?
                        if (cutPath2 != null) {
                            // The suffix from the last dot onward becomes the key's extension,
                            // e.g. "/sdcard/a.mp4" gives ".mp4".
                            val index = cutPath2.lastIndexOf(".");//查找字符，找不到返回-1
                            //从.这个位置到字符串末尾截取字符串
                            imgType = cutPath2.substring(index);
                        } else {
                            imgType = null
                        }
                        // The key is "uploads/" plus the current millisecond time plus "0" plus
                        // the extension, e.g. time 1234 and ".mp4" give "uploads/12340.mp4".
                        listpath.add("uploads/" + System.currentTimeMillis() + "0" + imgType)
                        imagepath.add(cutPath2)
                        updateImage(listpath, imagepath)
                    } else {
                        setImsge(selectList)
                    }

                }
                909 -> {
                    if (type_spj == "1") {
                        getDialog_main()?.show()
                        val listpath: ArrayList<String> = ArrayList()
                        val imagepath: ArrayList<String> = ArrayList()
                        val cutPath = selectList[0].getPath()
                        var cutPath2 = ""
                        cutPath2 = if (android.os.Build.VERSION.SDK_INT >= 29) {
                            val result = UriTofilePath.getAbsoluteImagePath(this, Uri.parse(selectList[0].path))
                            result
                        } else {
                            selectList[0].path
                        }
                        val imgType: String?
                        if (cutPath2 != null) {
                            val index = cutPath2.lastIndexOf(".");//查找字符，找不到返回-1
                            //从.这个位置到字符串末尾截取字符串
                            imgType = cutPath2.substring(index);
                        } else {
                            imgType = null
                        }
                        listpath.add("uploads/" + System.currentTimeMillis() + "0" + imgType)
                        imagepath.add(cutPath2)
                        updateImage(listpath, imagepath)
                    } else {
                        setImsge(selectList)
                    }
                }

            }
        }
    }

    //处理用户选择的图片，压缩，上传
    private fun setImsge(selectList: MutableList<LocalMedia>) {
        getDialog_main()?.show()
        val listpath: ArrayList<String> = ArrayList()
        val imagepath: ArrayList<String> = ArrayList()
        // Video mode uploads only the first item at its resolved original path; image mode uploads
        // compressed copies.
        if (state_check == 1) {
            val cutPath = selectList[0].getPath()
            var cutPath2 = ""
            cutPath2 = if (android.os.Build.VERSION.SDK_INT >= 29) {
                val result = UriTofilePath.getAbsoluteImagePath(this, Uri.parse(selectList[0].path))
                result
            } else {
                selectList[0].path
            }
            val imgType: String?
            if (cutPath2 != null) {
                val index = cutPath2.lastIndexOf(".");//查找字符，找不到返回-1
                //从.这个位置到字符串末尾截取字符串
                imgType = cutPath2.substring(index);
            } else {
                imgType = null
            }
            listpath.add("uploads/" + System.currentTimeMillis() + "0" + imgType)
            imagepath.add(cutPath2)
        } else {
            // Entries whose isCompressed() is false are skipped, but num still counts them, so
            // keys follow list positions: positions 0 and 2 give "uploads/12340.jpg" and
            // "uploads/12342.jpg".
            for (num in selectList.indices) {
                if (selectList[num].isCompressed()) {
                    val cutPath = selectList[num].getCompressPath()
                    val imgType: String?
                    if (cutPath != null) {
                        val index = cutPath.lastIndexOf(".");//查找字符，找不到返回-1
                        //从.这个位置到字符串末尾截取字符串
                        imgType = cutPath.substring(index);
                    } else {
                        imgType = null
                    }
                    listpath.add("uploads/" + System.currentTimeMillis() + num + imgType)
                    imagepath.add(cutPath)
                }
            }
        }
        updateImage(listpath, imagepath)
    }

    //开始上传
    private fun updateImage(listpath: ArrayList<String>, imagepath: ArrayList<String>) {
        // listpath holds storage keys and imagepath the matching local files, in the same order;
        // the callback reuses listpath to build each public address.
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath, imagepath, object : OssCallBack2 {
            override fun onSuccess() {
                // The progress dialog opened by the caller is closed here or in onFailure.
                getDialog_main()?.dismiss()
                runOnUiThread {
                    for (urlOSS in listpath) {
                        val string = "http://media.oss.example/" + urlOSS
                        // Decided when the callback runs, from the flags current then: member
                        // video goes to getData3 (reply reloads the profile), photo to
                        // editUserInfo and skill video to updateMemberVideo, both through
                        // getData2.
                        if (type_spj == "1") {
                            val params = HttpParams()
                            params.put("token", LoginUtils.getUser()?.getToken())
                            params.put("member_video[0]", string)
                            mPresenter.getData3("Api/Server/updateMemberVideo", params)
                        } else {
                            if (state_check == 0) {//头像处理
                                val params = HttpParams()
                                params.put("token", LoginUtils.getUser()?.getToken())
                                params.put("photo_path", string)
                                mPresenter.getData2("Api/User/editUserInfo", params)
                            } else {
                                val params = HttpParams()
                                params.put("token", LoginUtils.getUser()?.getToken())
                                params.put("skill_video", string)
                                mPresenter.getData2("Api/Server/updateMemberVideo", params)
                            }
                        }
                    }
                }
            }

            // The toast is posted to the UI thread; no server request is made, so the profile
            // stays as it was.
            override fun onFailure() {
                runOnUiThread {
                    Toast.makeText(this@EditServerActivity, "上传失败", Toast.LENGTH_SHORT).show()
                }
                getDialog_main()?.dismiss()
            }
        })
    }

    /**
     * First profile load; setData fills the screen when the presenter replies.
     */
    override fun start() {
        getNet()
    }

    /**
     * Reloads whenever the activity comes back to the foreground, so edits made in the screens
     * opened from here show up.
     */
    override fun onRestart() {
        super.onRestart()
        getNet()
    }

    /**
     * The token comes from the stored user; with no user the request goes out with a null token.
     */
    private fun getNet() {
        val params = HttpParams()
        val user = LoginUtils.getUser()
        params.put("token", user?.getToken())
        mPresenter.getData("Api/Server/applyServerPage", params)
    }

    override fun layoutId(): Int = R.layout.activity_edit_server

    /**
     * Detaching keeps later presenter replies from reaching this destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Reply to photo or skill-video saves: only shows the message, without reloading; onRestart or
     * a later setData3 refreshes the profile.
     */
    override fun setData2(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
    }
}
