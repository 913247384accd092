/*
 * Lets the user write a text post, attach images or one video, upload the media to object storage
 * and then publish the post through ReleaseDynamicPresenter. Media picked in onActivityResult gets
 * generated "uploads/" keys and is uploaded by updateImage; on success each key becomes a
 * VideoBean in the shared list that the grid adapter displays. The state field says whether that
 * list holds images or a video, and tapping the other add button clears the list first. comit
 * reads list and state to build the request. setData shows the result and closes the screen, while
 * setError re-enables the publish button.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.ImageAdd2Adapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.VideoBean
import com.prireto.yuewan.mvp.contract.ReleaseDynamicContract
import com.prireto.yuewan.mvp.presenter.ReleaseDynamicPresenter
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.UriTofilePath
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.lzy.okgo.model.HttpParams
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_release_dynamic.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ReleaseDynamicActivity : BaseActivity(), ReleaseDynamicContract.View {
    override fun layoutId() = R.layout.activity_release_dynamic
    private val mPresenter: ReleaseDynamicPresenter by lazy { ReleaseDynamicPresenter(this) }

    /**
     * Reading mPresenter here creates the lazy presenter during construction, so attachView runs
     * before any lifecycle callback; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Re-enables publishing, which comit disables, so the user can retry after a failed request.
     */
    override fun setError() {
        tv_right.isEnabled = true
    }

    var adapter: ImageAdd2Adapter? = null
    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "发布动态"
        tv_right.text = "发布"
        tv_right.visibility = View.VISIBLE

        // Shown while an upload runs in onActivityResult and dismissed in both updateImage
        // callbacks.
        dialog = ProgressDialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog?.setMessage("上传中...")
    }

    private var dialog: ProgressDialog? = null

    override fun initData() {
        // The stored flag starts at 0, which shows the notice dialog on each open until its
        // checkbox sets the flag to 1.
        type3_dia = PreferenceUtils.getIntDefault("type3_dia", 0)
        if (type3_dia == 0) {
            getDialogDate()
        }
        tv_right.onClick {
            val community_content = info.text.toString()
            // Whitespace-only text counts as empty, so it is rejected with a toast.
            if (community_content.isNullOrBlank()) {
                Toast.makeText(this@ReleaseDynamicActivity, "请输入动态内容", Toast.LENGTH_SHORT).show()
            } else {
                comit(community_content)
            }
        }
    }

    private fun comit(community_content: String) {
        // Blocks repeated taps until setError re-enables the button or setData closes the screen.
        tv_right.isEnabled = false
        var params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("content", community_content)
        if (list.size > 0) {
            if (state == 0) {
                // Image URLs are joined with commas and the trailing comma is cut off, e.g.
                // entries a and b give "a,b," and then "a,b".
                var idArray = ""
                for (bean in list) {
                    idArray += bean.image + ","
                }
                params.put("topic_video", "0")
                params.put("topic_img", idArray.substring(0, idArray.length - 1))
            } else {
                // In video mode only the first entry is sent, since the list holds at most one
                // video.
                params.put("topic_video", "1")
                params.put("topic_img", list[0].image)
            }
        } else {
            // With no media, community_type is sent instead of the topic fields.
            params.put("community_type", "0")
        }
        // Location values are read from preferences and sent as they are stored.
        val lat = PreferenceUtils.getString("lat")
        val lng = PreferenceUtils.getString("lng")
        val address = PreferenceUtils.getString("address")
        params.put("longitude", lng)
        params.put("latitude", lat)
        params.put("address", address)

        mPresenter.getData("Api/CircleTheme/publishDynamic", params)
    }

    // 0: the list holds images, 1: the list holds a video
    var state = 0

    /**
     * Shared with the adapter, which is built on this same list, and with comit and updateImage,
     * which read and refill it.
     */
    var list = ArrayList<VideoBean>()
    override fun start() {

        add.onClick {
            // Switching from video to images discards the video entry before picking.
            if (state == 1) {
                list.clear()
                adapter?.setNewData(list)
            }
            state = 0
            // Remaining slots, e.g. 7 images leave 2; when 9 are present only the limit toast
            // appears.
            val youAddCount = 9 - list.size
            if (youAddCount != 0) {
                getImage()
            } else {
                Toast.makeText(this@ReleaseDynamicActivity, "最多可以选择9张图片", Toast.LENGTH_SHORT).show()
            }
        }
        add_video.onClick {
            // Switching from images to video empties the list, so the two kinds are never mixed.
            if (state == 0) {
                list.clear()
                adapter?.setNewData(list)
            }
            state = 1
            RxPermissions(this@ReleaseDynamicActivity).request(*permission).subscribe {
                when {
                    it -> {
                        hideKeyboard(this@ReleaseDynamicActivity)
                        XImage.getVideo(this@ReleaseDynamicActivity)
                    }
                    else -> {
                        Toast.makeText(this@ReleaseDynamicActivity, "请开启权限", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        rv.layoutManager = GridLayoutManager(this, 3)
        adapter = ImageAdd2Adapter(list)
        adapter?.bindToRecyclerView(rv)
        // An image tap opens every list image at the tapped position; a video tap opens the player
        // with a thumbnail URL built by adding a snapshot query to the video URL.
        adapter?.setOnItemClickListener { adapter, view, position ->
            var imgBean = adapter.data[position] as VideoBean
            if (imgBean.state == 0) {
                var listString = ArrayList<String>()
                for (bean in list) {
                    listString.add(bean.image)
                }
                startActivity<LookBigImgActivity>("imgBeen" to listString, "position" to position)
            } else {
                val image = imgBean.image
                startActivity<VideoPlayActivity>(
                    "video_url" to image,
                    "video_thumb" to "$image?x-oss-process=video/snapshot,t_1000,f_jpg,w_200,h_350,m_fast,ar_auto"
                )
            }
        }
        // The child click removes the remote object first, then the local entry, and then
        // refreshes the grid.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            OSSOperUtils2.newInstance(this@ReleaseDynamicActivity).del(list[position].image)
            list.removeAt(position)
            adapter.notifyDataSetChanged()
        }
    }

    var type3_dia: Int = 0

    private fun getDialogDate() {
        // Builds the notice dialog from a custom layout on a transparent window background.
        val view2 = LayoutInflater.from(this).inflate(R.layout.item_customts5, null)
        val tv_sure = view2.findViewById<TextView>(R.id.tv_sure)
        val tv_cancel = view2.findViewById<TextView>(R.id.tv_cancel)
        val bz = view2.findViewById<TextView>(R.id.bz)
        val alertDialog = AlertDialog
                .Builder(this)
                .create()
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.setView(view2)
        // Each tap flips the flag, saves it and swaps the checkbox icon; a saved 1 stops initData
        // from showing this dialog on later opens.
        bz.onClick {
            if (type3_dia == 0) {
                type3_dia = 1
                PreferenceUtils.putInt("type3_dia", 1)
                DrawableUtils.setTextImage(this@ReleaseDynamicActivity, R.mipmap.ico_checkbox_s, bz, 0)
            } else {
                type3_dia = 0
                PreferenceUtils.putInt("type3_dia", 0)
                DrawableUtils.setTextImage(this@ReleaseDynamicActivity, R.mipmap.ico_checkbox_n, bz, 0)
            }
        }


        tv_sure.onClick {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Used by both pickers, so images and video need the same camera and storage grants.
     */
    internal var permission = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private fun getImage() {
        RxPermissions(this).request(*permission).subscribe {
            when {
                it -> {
                    hideKeyboard(this)
                    // The remaining slot count is passed as the picker's selection limit.
                    XImage.getImage(9 - list.size, this)
                }
                else -> {
                    Toast.makeText(this@ReleaseDynamicActivity, "请开启权限", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    var path = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                // Only request code 188 is handled; listpath and imagepath are filled in matching
                // order, giving each upload key the local file it comes from.
                188 -> {
                    dialog?.show()
                    var imagepath = ArrayList<String>()
                    var listpath = ArrayList<String>()
                    if (state == 1) {
                        var image = selectList[0].path
                        // On Android Q and later the returned path is resolved from a URI to an
                        // absolute file path first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            image = UriTofilePath.getAbsoluteImagePath(this, Uri.parse(selectList[0].path))
                        } else {
                            image = selectList[0].path
                        }
                        // The extension keeps its dot, e.g. "/x/clip.mp4" gives ".mp4" and a key
                        // such as "uploads/<millis>0.mp4".
                        var split = image?.substring(image.lastIndexOf("."))
                        listpath.add("uploads/" + System.currentTimeMillis() + "${0}" + "${split}")
                        imagepath.add(image)
                    } else {
                        // Only compressed images are uploaded, from their compressed path; the
                        // index after the millis keeps keys in one batch apart, e.g. index 2 gives
                        // "uploads/<millis>2.jpg".
                        for ((i, bean) in selectList.withIndex()) {
                            if (selectList[i].isCompressed) {
                                val path = selectList[i].compressPath
                                var split = path?.substring(path.lastIndexOf("."))
                                listpath.add("uploads/" + System.currentTimeMillis() + i + "${split}")
                                imagepath.add(path)
                            }
                        }
                    }
                    updateImage(listpath, imagepath)
                }
            }
        }
    }

    private fun updateImage(listpath: ArrayList<String>, imagepath: ArrayList<String>) {
        // List and adapter changes run inside runOnUiThread, so the callback can arrive on any
        // thread.
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath, imagepath, object : OssCallBack2 {
            override fun onSuccess() {
                dialog?.dismiss()

                runOnUiThread {
                    for (s in listpath) {
                        val path = "http://media-bucket.example/" + s
                        // In video mode every earlier entry is deleted from storage and cleared,
                        // so only the new video remains.
                        if (state == 1) {
                            for (bean in list) {
                                OSSOperUtils2.newInstance(this@ReleaseDynamicActivity).del(bean.image)
                            }
                            list.clear()
                        }
                        Log.e("ReleaseInfoActivity", path)
                        // The bean stores the current state, which the item click reads to choose
                        // the image viewer or the video player.
                        list.add(VideoBean(state,path))
                    }

                    adapter?.setNewData(list)
                }
            }

            // On failure the list is left unchanged; only a toast is shown.
            override fun onFailure() {
                runOnUiThread { Toast.makeText(this@ReleaseDynamicActivity, "上传失败", Toast.LENGTH_SHORT).show() }
                dialog?.dismiss()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
