/*
 * Shows the signed-in member's videos in a three-column grid, loading them page by page, uploading
 * a newly picked video to object storage and deleting entries after confirmation. getNet sends the
 * current page p to the presenter, and setData(ArrayList) either rebuilds or extends the shared
 * list that the adapter displays. An upload runs from the title-bar button through the permission
 * request and the picker to onActivityResult, then updateImage, which stores the file and
 * registers its URL with the server. A delete stores the tapped index in num, and setData3 later
 * uses that index to drop the stored object and the list entry.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.VideoAdapter2
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.VideoListBean
import com.prireto.yuewan.mvp.contract.MyVideoContract
import com.prireto.yuewan.mvp.presenter.MyVideoPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.UriTofilePath
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lzy.okgo.model.HttpParams
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_my_video.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyVideoActivity : BaseActivity(),MyVideoContract.View{
    lateinit var adapter: VideoAdapter2
    /**
     * Index of the item chosen for deletion. It is set in the child-click listener and read in
     * setData3, so the list must not change order between the two.
     */
    var num=0
    override fun layoutId(): Int =R.layout.activity_my_video

    var list= ArrayList<VideoListBean>()
    private val mPresenter: MyVideoPresenter by lazy { MyVideoPresenter(this) }
    /**
     * Page 1 replaces the list. A later page is appended, and an empty later page steps p back
     * (for example from 3 to 2) and turns off load-more.
     */
    override fun setData(info: ArrayList<VideoListBean>) {
        if(p==1){
            refreshLayout.finishRefresh()
            list.clear()

        }else{
            refreshLayout.finishLoadMore()
            if(info.size==0){
                p--
                refreshLayout.setEnableLoadMore(false)

            }
        }
        list.addAll(info)
        // Hands the adapter the same list instance it was built with, after that list was changed
        // in place.
        adapter.setNewData(list)
    }

    /**
     * The string is ignored. The list is reloaded from the first page, and setData(ArrayList) then
     * clears and refills it.
     */
    override fun setData(info: String) {
            p=1
            getNet()
    }
    override fun setData3(info: String) {
        val toast=Toast.makeText(this,info,Toast.LENGTH_SHORT)
        toast.show()
        // The storage object is deleted before removeAt, because removing the entry first would
        // shift num onto a different video.
        OSSOperUtils2.newInstance(this).del(list[num].video_url)
            list.removeAt(num)
            adapter.notifyDataSetChanged()
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text="视频集"
        tv_right.text="添加视频"
        tv_right.visibility= View.VISIBLE
        tv_right.onClick {
            addVideo()

        }

    }

    override fun initData() {


        // Refreshing turns load-more back on, since an empty page or a short list may have turned
        // it off.
        refreshLayout.setOnRefreshListener {
            p=1
            getNet()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // A list with fewer than 10 items is taken as complete. For example, with 7 items
            // load-more is turned off and no request is sent.
            if(list.size<10){
                refreshLayout.setEnableLoadMore(false)
            }else{
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)

        }
        rv.layoutManager=GridLayoutManager(this,3)

        // The adapter must be assigned before any setData callback, because adapter is lateinit.
        adapter= VideoAdapter2(list)

        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        p=1
        getNet()
        adapter.setOnItemClickListener{ adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            val info=adapter.data[i] as VideoListBean
            startActivity<VideoPlayActivity>("video_thumb" to info.video_img,"video_url" to info.video_url)
        }

        // Only child views of an item trigger deletion; a tap on the item itself opens playback
        // instead.
        adapter.setOnItemChildClickListener { adapter, view, i ->
            val info=adapter.data[i] as VideoListBean
            num=i
            DialogUtils.newInstance().Show(this,"确定要删除此视频吗",object :DialogCallBack{
                override fun onConfirm() {
                    val map= HttpParams()
                    map.put("token", LoginUtils.getUser()?.token)
                    map.put("id",info.id)
                    mPresenter.getData3("Api/Server/delMemberVideo",map)

                }

            })
        }

    }

    private fun addVideo() {
        //拍照权限
        val permissions = RxPermissions(this)
        // The spread passes the array as varargs. The subscriber then receives a single Boolean
        // for the whole set of permissions.
        permissions.request(*permission)
                .subscribe { aBoolean: Boolean ->
                    if (aBoolean) {
                        /**
                         * 选择视频前收起键盘
                         */
                        hideKeyboard(this)
                        //选择视频
                        XImage.getVideo(this)
                    } else {
                        val toast=Toast.makeText(this, "请开启权限",Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
    }

    internal var permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Attaching at construction forces the lazy presenter to be created here, passing this
     * activity.
     */
    init {
        mPresenter.attachView(this)
    }
    override fun start() {
        getNet()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {//返回成功
            // 选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Only the first selected file is used.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                dialog_main?.show()
                val listpath = ArrayList<String>()
                val imagepath = ArrayList<String?>()
                selectList[0].path
                // From Android Q on, the selected path is parsed as a URI and resolved to an
                // absolute file path.
                val filePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    val uri= Uri.parse(selectList[0].path)
                    UriTofilePath.getAbsoluteImagePath(this,uri)
                }else  selectList[0].path
                val prefix= filePath?.lastIndexOf(".")
                // The suffix keeps the dot, so "/x/clip.mp4" gives ".mp4" and a key of
                // "uploads/<millis>0.mp4". A null path makes the key end in "null".
                var suffix =if(filePath!=null && prefix!=null)filePath.substring(prefix)else null
                listpath.add("uploads/" + System.currentTimeMillis() + "0" + suffix)
                imagepath.add(filePath)
                updateImage(listpath, imagepath)

            }


        }

    }
    private fun updateImage(listpath:ArrayList<String>, imagepath:ArrayList<String?>){
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath,imagepath,object :OssCallBack2{
            override fun onSuccess() {
                dialog_main?.dismiss()
                // Each uploaded key becomes a full bucket URL and is sent as member_video[0], with
                // one request per key.
                runOnUiThread {
                    for (item in listpath){
                        val picture = "http://oss-bucket.example/$item"
                        val map= HttpParams()
                        map.put("token", LoginUtils.getUser()?.token)
                        map.put("member_video[0]",picture)
                        mPresenter.getData2("Api/Server/updateMemberVideo",map)

                    }

                }

            }

            override fun onFailure() {
                runOnUiThread {
                    val toast=Toast.makeText(this@MyVideoActivity,"上传失败",Toast.LENGTH_SHORT)
                    toast.show()
                }
                dialog_main?.dismiss()
            }
        })
    }
    private fun getNet() {
        val map=HttpParams()
        map.put("token", LoginUtils.getUser()?.token)
        // The server receives the current value of p, so callers set p before calling this method.
        map.put("p",p)
        map.put("member_id",LoginUtils.getUser()?.id)
        mPresenter.getData("Api/Index/getMemberVideoList",map)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching the view stops presenter callbacks from reaching a destroyed activity.
        mPresenter.detachView()
    }

}
