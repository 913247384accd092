/*
 * This screen collects two videos, an audit video and a skill video, uploads each through
 * OSSOperUtils2 and submits both resulting URLs through the presenter. initData optionally seeds
 * the fields from intent extras and wires tap handlers that set state before calling addVideo, so
 * state decides which slot a later upload fills. addVideo asks for permissions and opens the
 * camera or the video picker; onActivityResult turns the result into a local path and a remote
 * key, and updateImage uploads it, then stores the URL and loads a thumbnail off the main thread.
 * start wires the submit button, and setData shows the reply and closes.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.RecordVideoContract
import com.prireto.yuewan.mvp.presenter.RecordVideoPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.UriTofilePath
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.okgo.model.HttpParams
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_record_video.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.util.HashMap

class RecordVideoActivity : BaseActivity(), RecordVideoContract.View {
    private val mPresenter: RecordVideoPresenter by lazy { RecordVideoPresenter(this) }

    init {
        // Reading mPresenter here forces the lazy value during construction, so the view is
        // attached before any lifecycle callback; onDestroy detaches it.
        mPresenter.attachView(this)
    }

    /**
     * RxPermissions emits a single true only when every permission in this array is granted.
     */
    internal var permission: Array<String> = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)


    /**
     * Called by the presenter with the server's reply text after submission; the screen closes
     * right after the toast.
     */
    override fun setData(info: String) {
        Toast.makeText(this@RecordVideoActivity, info, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "录制视频"
        tv_right.visibility = View.GONE
    }

    /**
     * The fields ending in 2 hold thumbnail addresses passed in for display; only audit_video and
     * skill_video are sent on submit.
     */
    var audit_video2: String = ""
    var skill_video2: String = ""

    var audit_video: String = ""
    var skill_video: String = ""

    override fun initData() {
        val type = intent.getStringExtra("type")
        // Type "1" means existing videos are passed in: both tiles show their thumbnails and the
        // replace button for the skill slot is shown.
        if (type == "1") {
            audit_video = intent.getStringExtra("audit_video")
            audit_video2 = intent.getStringExtra("audit_video2")
            XImage.loadImage(add_video, audit_video2, 1)
            add_video22.visibility = View.VISIBLE

            skill_video = intent.getStringExtra("skill_video")
            skill_video2 = intent.getStringExtra("skill_video2")
            XImage.loadImage(add_video2, skill_video2, 1)
            add_video23.visibility = View.VISIBLE

            th2.visibility = View.VISIBLE
        }


        th2.onClick {
            state = 1
            addVideo()
        }

        // With type "1" this tile only plays, and re-recording goes through th1. Otherwise it
        // records until an audit upload sets typebg to 1, after which it plays.
        add_video.onClick {
            if (type == "1") {
                if (!audit_video.isNullOrBlank()) {
                    startActivity<VideoPlayActivity>("video_thumb" to audit_video2, "video_url" to audit_video)
                }
            } else {
                if (typebg == 1) {
                    if (!audit_video.isNullOrBlank()) {
                        startActivity<VideoPlayActivity>("video_thumb" to audit_video2, "video_url" to audit_video)
                    }
                } else {
                    state = 0
                    addVideo()
                }
            }
        }
        th1.onClick {
            state = 0
            addVideo()
        }
        // Plays when a skill URL exists, passed in or uploaded; otherwise it opens the picker for
        // the skill slot.
        add_video2.onClick {
            if (!skill_video.isNullOrBlank()) {
                startActivity<VideoPlayActivity>("video_thumb" to skill_video2, "video_url" to skill_video)
            } else {
                state = 1
                addVideo()
            }
        }
    }

    /**
     * typebg becomes 1 only after an audit upload succeeds. state 0 targets the audit slot via the
     * camera, and state 1 targets the skill slot via XImage.getVideo.
     */
    var typebg = 0
    var state: Int = 0
    /**
     * The capture or picker opens only after the permission result arrives; a denial shows a toast
     * and nothing else happens.
     */
    private fun addVideo() {
        val permissions = RxPermissions(this)
        permissions
                .request(*permission)
                .subscribe { granted ->
                    if (granted) {
                        hideKeyboard(this)
                        if (state == 0) {
                            PictureSelector.create(this)
                                    .openCamera(PictureMimeType.ofVideo())
                                    .forResult(PictureConfig.REQUEST_CAMERA)
                        } else {
                            XImage.getVideo(this)
                        }
                    } else
                        Toast.makeText(this, "请开启权限", Toast.LENGTH_SHORT).show()
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the stored URLs stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            var listpath: ArrayList<String>
            var imagepath: ArrayList<String>

            when (requestCode) {
                PictureConfig.REQUEST_CAMERA -> {
                    dialog_main?.show()
                    listpath = ArrayList()
                    imagepath = ArrayList()

                    val selectList = PictureSelector.obtainMultipleResult(data)

                    val path = selectList[0].path

                    // On Android Q and later the selected path is parsed as a Uri and resolved to
                    // an absolute file path; earlier versions use the path as given.
                    val file_name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val mImageUri = Uri.parse(selectList[0].path)
                        UriTofilePath.getAbsoluteImagePath(this, mImageUri)
                    } else {
                        selectList[0].path
                    }

                    // xz is the extension from the last dot, for example "/sdcard/clip.mp4" gives
                    // ".mp4". With millis 1700000000000 the key becomes
                    // "uploads/17000000000000.mp4". A null file name leaves xz null.
                    var xz: String? = null
                    file_name?.let {
                        val mSubscript = file_name.lastIndexOf(".")
                        xz = file_name.substring(mSubscript)
                    }
                    listpath.add("uploads/" + System.currentTimeMillis().toString() + "0" + xz)
                    imagepath.add(file_name)

                    updateImage(listpath, imagepath)
                }
            }
            when (requestCode) {
                // Request code 188 runs the same steps as the camera branch. Each branch sends one
                // remote key and one local file, paired by index.
                188 -> {
                    dialog_main?.show()
                    listpath = ArrayList()
                    imagepath = ArrayList()

                    val selectList = PictureSelector.obtainMultipleResult(data)

                    val path = selectList[0].path

                    val file_name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val mImageUri = Uri.parse(selectList[0].path)
                        UriTofilePath.getAbsoluteImagePath(this, mImageUri)
                    } else {
                        selectList[0].path
                    }

                    var xz: String? = null
                    file_name?.let {
                        val mSubscript = file_name.lastIndexOf(".")
                        xz = file_name.substring(mSubscript)
                    }
                    listpath.add("uploads/" + System.currentTimeMillis().toString() + "0" + xz)
                    imagepath.add(file_name)

                    updateImage(listpath, imagepath)
                }
            }
        }
    }

    /**
     * listpath holds remote keys and imagepath holds local files, matched by index. state is read
     * when the callback runs, so the slot is whichever was chosen last.
     */
    private fun updateImage(listpath: ArrayList<String>, imagepath: ArrayList<String>) {
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath, imagepath, object : OssCallBack2 {
            override fun onSuccess() {
                dialog_main?.dismiss()
                runOnUiThread {

                    listpath.forEach {
                        // The public URL is the bucket host followed by the remote key.
                        val image = "http://video-bucket.example/$it"
                        if (state == 0) {
                            // A previous remote object uploaded on this screen is deleted before its
                            // URL is overwritten; the saved one passed in is kept.
                            if (!audit_video.isNullOrBlank() && audit_video != intent.getStringExtra("audit_video")) {
                                OSSOperUtils2.newInstance(this@RecordVideoActivity).del(audit_video)
                            }
                            audit_video = image
                            add_video22.visibility = View.VISIBLE
                            th1.visibility = View.VISIBLE
                            // From now on a tap on add_video plays the uploaded video instead of
                            // recording again.
                            typebg = 1
                            // The URL is captured in a val so the thread uses this upload's
                            // address even if audit_video changes before the frame arrives.
                            val auditUrl = audit_video
                            // Fetching a frame from a network URL blocks, so it runs on a plain
                            // thread; the bitmap is posted back, and a null bitmap clears the
                            // image.
                            Thread {
                                val bitmap: Bitmap? = getNetVideoBitmap(auditUrl)
                                runOnUiThread { add_video.setImageBitmap(bitmap) }
                            }.start()
                        } else {
                            if (!skill_video.isNullOrBlank() && skill_video != intent.getStringExtra("skill_video")) {
                                OSSOperUtils2.newInstance(this@RecordVideoActivity).del(skill_video)
                            }
                            skill_video = image
                            add_video23.visibility = View.VISIBLE
                            th2.visibility = View.VISIBLE

                            val skillUrl = skill_video
                            Thread {
                                val bitmap: Bitmap? = getNetVideoBitmap(skillUrl)
                                runOnUiThread { add_video2.setImageBitmap(bitmap) }
                            }.start()
                        }
                    }

                }
            }

            // A failed upload leaves both URLs and the typebg flag unchanged.
            override fun onFailure() {
                runOnUiThread {
                    Toast.makeText(this@RecordVideoActivity, "上传失败", Toast.LENGTH_SHORT).show()
                }
                dialog_main?.dismiss()
            }
        })
    }

    /**
     * 取视频的一帧作为缩略图
     */
    fun getNetVideoBitmap(videoUrl: String): Bitmap? {
        // Returns null when the retriever rejects the source. Only IllegalArgumentException is
        // caught, and release in finally frees the retriever on every path.
        var bitmap: Bitmap? = null

        val retriever = MediaMetadataRetriever()
        try {
            // An empty header map is passed, which selects the overload for remote URLs.
            retriever.setDataSource(videoUrl, HashMap<String, String>())
            bitmap = retriever.frameAtTime
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }

        return bitmap
    }

    override fun start() {
        // Validation checks the audit video first, then the skill video. The request is sent only
        // when both are non-blank, and the reply comes back through setData.
        logo_in.onClick {
            if (audit_video.isNullOrBlank()) {
                Toast.makeText(this@RecordVideoActivity, "服务审核视频不能为空", Toast.LENGTH_SHORT).show()
            } else {
                if (skill_video.isNullOrBlank()) {
                    Toast.makeText(this@RecordVideoActivity, "服务展示视频不能为空", Toast.LENGTH_SHORT).show()
                } else {
                    val params = HttpParams()
                    params.put("token", LoginUtils.getUser()?.token)
                    params.put("audit_video", audit_video)
                    params.put("skill_video", skill_video)
                    mPresenter.getData("Api/Server/applyServer", params)
                }
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_record_video
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
