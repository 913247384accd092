/*
 * Collects a skill-certification application made of a 10 to 45 second video, a chosen level, up
 * to three certificate images and a description, and submits it through the presenter. initData
 * asks the presenter for the levels of the skill passed in the intent. setData(ArrayList) fills
 * the level grid, and setData(String) shows the server's message and closes the screen. Each
 * picker returns to onActivityResult, which builds upload keys and hands them to updateImage. The
 * state_check value set before a picker opens decides whether the uploaded URLs go into list3 or
 * skill_video, and list2 mirrors list3 for the image grid.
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

import androidx.recyclerview.widget.GridLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.ImageAddAdapter
import com.prireto.yuewan.adapter.SkillLevelAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.ChildX
import com.prireto.yuewan.bean.SkillSPBean
import com.prireto.yuewan.mvp.contract.SkillInfoContract
import com.prireto.yuewan.mvp.presenter.SkillInfoPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.UriTofilePath
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.okgo.model.HttpParams
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_skill_info.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SkillInfoActivity : BaseActivity(),SkillInfoContract.View{
    /**
     * The lazy presenter is first touched in init, so it is built and attached during
     * construction, before any lifecycle callback runs.
     */
    private val mPresenter by lazy {
        SkillInfoPresenter(this)
    }
    lateinit var adapter2: ImageAddAdapter
    lateinit var adapter: SkillLevelAdapter
    var bean: ChildX? =null
    /**
     * A value of 1 sends the next upload result to the certificate images and 0 sends it to
     * skill_video; it is read in updateImage's success callback.
     */
    var state_check = 0
    var list = arrayListOf<SkillSPBean>()
    /**
     * Backs adapter2 and holds the uploaded image URLs plus a trailing "-1" add tile while fewer
     * than three images exist.
     */
    var list2 = arrayListOf<String>("-1")
    /**
     * Holds the uploaded certificate image URLs, at most three, which are joined with commas into
     * skill_img on submit.
     */
    var list3 = arrayListOf<String>()
    var skill_video = ""
    /**
     * Holds the id of the level tapped in the level grid; while it is blank, submitting is
     * refused.
     */
    private var skill_level = ""

    override fun layoutId(): Int {
        return R.layout.activity_skill_info
    }
    init {
        mPresenter.attachView(this)
    }
    /**
     * Every picker requests all three together, and the RxPermissions request emits true only when
     * all of them are granted.
     */
    internal var permission = arrayOf( Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
    override fun setData(info: ArrayList<SkillSPBean>) {
        list = info
        adapter.setNewData(list)
    }

    override fun setData(info: String) {
        Toast.makeText(this,info,Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun initView() {
        // The cast throws if the "bean" extra is missing or is not a ChildX, so callers must
        // supply it.
        bean = intent.getSerializableExtra("bean") as ChildX
        name.text = bean?.name
        iv_left.onClick {
            finish()
        }
        tv_title.text = "技能认证"
    }

    override fun initData() {
        add_iamge.layoutManager = GridLayoutManager(this,3)
        adapter2 = ImageAddAdapter(list2)
        adapter2.bindToRecyclerView(add_iamge)
        // Only the "-1" add tile opens the picker; tapping an uploaded image does nothing.
        adapter2.setOnItemClickListener { adapter, view, position ->
            var path = adapter.data[position] as String
            when(path){
                "-1"->{
                    getImage()
                }
            }
        }
        adapter2.setOnItemChildClickListener { adapter, view, position ->
            var path = adapter.data[position] as String
            list2.removeAt(position)
            list3.removeAt(position)
            // A full grid has no add tile, so one is restored.
            if (!list2.contains("-1")){
                list2.add("-1")
            }
            // The removed entry's path is also passed to OSSOperUtils2's del.
            OSSOperUtils2.newInstance(this).del(path)
            adapter.notifyDataSetChanged()
        }
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW)
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        rv.layoutManager = flexboxLayoutManager
        adapter = SkillLevelAdapter(list)
        adapter.bindToRecyclerView(rv)
        // Selection is single-choice: every state is reset to 0, the tapped level is set to 1 and
        // its id becomes skill_level.
        adapter.setOnItemClickListener { adapter, view, position ->
            list.forEach {
                it.state = 0
            }
            list[position].state = 1
            skill_level = list[position].id
            adapter.notifyDataSetChanged()
        }
        var params  = HttpParams ()
        params.put("token",LoginUtils.getUser()?.token)
        params.put("skill_id",bean?.id)
        // The level list comes back through setData(ArrayList), which replaces list and the
        // adapter's data.
        mPresenter.getData("/Api/Server/getSkillLevel",params)

    }

    override fun start() {
        comit.onClick {
            var desc = desc111.text.toString()
            // Checks run in this order: video, level, at least one image, then description. The
            // first failure shows a toast and nothing is sent.
            if (skill_video.isBlank()){
                Toast.makeText(this@SkillInfoActivity,"技能视频不能为空",Toast.LENGTH_SHORT).show()
            }else if(skill_level.isBlank()){
                Toast.makeText(this@SkillInfoActivity,"技能等级不能为空",Toast.LENGTH_SHORT).show()
            }else if (list3.size == 0) {
                Toast.makeText(this@SkillInfoActivity, "请上传技能水平相关的奖状、奖杯或职业资格证书", Toast.LENGTH_SHORT).show()
            }else if (desc.isBlank()){
                Toast.makeText(this@SkillInfoActivity,"请填写技能说明",Toast.LENGTH_SHORT).show()
            }else{
                var params  = HttpParams ()
                params.put("token",LoginUtils.getUser()?.token)
                params.put("skill_id",bean?.id)
                params.put("skill_video",skill_video)
                params.put("skill_level",skill_level)
                if (list3.size > 0){
                    // For example, list3 [a, b] builds "a,b," and the substring trims it to "a,b".
                    // The earlier size check keeps str non-empty, so the trim cannot go out of
                    // range.
                    var str = ""
                    list3.forEach {
                        str += "$it,"
                    }
                    str = str.substring(0,str.length -1)
                    params.put("skill_img",str)
                }
                params.put("skill_desc",desc)
                mPresenter.getData2("Api/Server/applySkill",params)
            }
        }
        // This button picks an existing video through XImage instead of recording one with the
        // camera.
        text1.onClick {
            check2_image()
        }
        cancle.onClick {
            check.visibility = View.GONE
        }
        text2.onClick {
            // A state of 0 routes the upload to skill_video, and request code 909 is the branch in
            // onActivityResult that checks the duration.
            state_check = 0
            val permissions =  RxPermissions(this@SkillInfoActivity)
            permissions.request(
                *permission
            )
                .subscribe(Consumer<Boolean> { aBoolean ->
                    if (aBoolean) {
                        hideKeyboard(this@SkillInfoActivity)
                        PictureSelector.create(this@SkillInfoActivity)
                            .openCamera(PictureMimeType.ofVideo())
                            .forResult(909)
                        check.visibility = View.GONE
                    } else {
                        Toast.makeText(this@SkillInfoActivity, "请开启权限", Toast.LENGTH_SHORT).show()
                    }
                })
        }
        check.onClick {
            check.visibility = View.GONE
        }

        add_video.onClick {
            check.visibility = View.VISIBLE
        }
        add_iamge.onClick{
            getImage()
        }
    }
    private fun check2_image() {
        val permissions =  RxPermissions(this)
        permissions.request(
            *permission
        )
            .subscribe(Consumer<Boolean> { aBoolean ->
                if (aBoolean) {
                    hideKeyboard(this@SkillInfoActivity)
                    XImage.getVideo(this@SkillInfoActivity)
                    check.visibility = View.GONE
                } else {
                    Toast.makeText(this@SkillInfoActivity, "请开启权限", Toast.LENGTH_SHORT).show()
                }
            })

    }
    private fun getImage() {
        // This is the number of free slots. For example, two uploaded images leave 1, so the
        // picker allows one more; at three, nothing opens.
        var surplus = 3 - list3.size
        if (surplus != 0){
            state_check = 1
            val permissions =  RxPermissions(this)
            permissions.request(
                *permission
            )
                .subscribe(Consumer<Boolean> { aBoolean ->
                    if (aBoolean) {
                        hideKeyboard(this@SkillInfoActivity)


                        // The free-slot count is recomputed inside the callback rather than
                        // reusing surplus.
                        XImage.getImage(3 - list3.size,this@SkillInfoActivity)
                    } else {
                        Toast.makeText(this@SkillInfoActivity, "请开启权限", Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers return other result codes, so they fall through without uploading.
        if (resultCode == Activity.RESULT_OK) {
            // 图片、视频、音频选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            val listjson1 = ArrayList<String>()
            val imagepath = ArrayList<String>()
            when(requestCode){
                // 图片选择结果回调
                PictureConfig.CHOOSE_REQUEST -> {
                    getDialog_main()?.show()
                    for (i in 0 until selectList.size) {
                        if (selectList[i].isCompressed) {
                            val compressPath = selectList[i].compressPath
                            // The key is "uploads/" followed by the current millis, the index and
                            // the extension of the compressed file. For example, millis 1000,
                            // index 2 and ".jpg" give "uploads/10002.jpg". Results that were not
                            // compressed are skipped.
                            listjson1.add("uploads/" +System.currentTimeMillis() + i + compressPath?.substring(compressPath.lastIndexOf(".")))
                            imagepath.add(compressPath)
                        }
                    }
                    updateImage(listjson1,imagepath)
                }
                909 ->{
                    // The duration in milliseconds is divided by 1000 with integer division. For
                    // example, 45900 gives 45, which is accepted, and 9999 gives 9, which is
                    // rejected.
                    var second = selectList[0].duration / 1000
                    if (second in 10..45){
                        getDialog_main()?.show()
                        var path2 = selectList[0].path
                        // On Q and later, the picker's path string is parsed as a URI and resolved
                        // to an absolute path through UriTofilePath before upload.
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
                             val videopath: Uri = Uri.parse(selectList[0].path)
                            path2 = UriTofilePath.getAbsoluteImagePath(this, videopath)
                        }
                        // A video always uses index 0 in its key, since only the first selection
                        // is uploaded.
                        listjson1.add("uploads/" +System.currentTimeMillis() + 0 + path2?.substring(path2.lastIndexOf(".")))
                        imagepath.add(path2)
                        updateImage(listjson1,imagepath)
                        }else{
                        Toast.makeText(this,"请录制一段展示专业技能水平的视频限时10-45s",Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }
    }
    //上传图片
    private fun updateImage(listpath: ArrayList<String>, imagepath: ArrayList<String>){
        // The keys and local paths are passed as parallel lists, so index i of listpath names the
        // upload of imagepath[i].
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath,imagepath,object :OssCallBack2{
            override fun onSuccess() {
                getDialog_main()?.dismiss()
                // The list and view updates after upload are wrapped in runOnUiThread.
                runOnUiThread {
                    listpath.forEach {
                        val i = "http://oss-bucket.example/$it"
                        if (state_check == 1){
                            list3.add(i)
                        }else{
                            // Every key becomes a URL, and in video mode each one overwrites
                            // skill_video, so the last key wins.
                            skill_video  = i
                            // Reading a frame from a remote URL blocks, so it runs on a new thread
                            // and posts the bitmap back to add_video.
                            Thread {
                                var bitmap = getNetVideoBitmap(i)
                                runOnUiThread {
                                    add_video.setImageBitmap(bitmap)
                                }
                            }.start()
                            add_video2.visibility = View.VISIBLE
                        }
                    }
                    // The grid is rebuilt once, after all the new URLs have been appended.
                    if (state_check == 1){
                        setImage()
                    }
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    Toast.makeText(this@SkillInfoActivity,"上传失败",Toast.LENGTH_SHORT).show()
                }
                getDialog_main()?.dismiss()
            }

        })
    }
    fun setImage() {
        list2.clear()
        // For example, two images give [u1, u2, "-1"], while three give no add tile, so a fourth
        // cannot be picked from the grid.
        if (list3.size < 3){
            list2.addAll(list3)
            list2.add("-1")
        }else{
            list2.addAll(list3)
        }

        adapter2.setNewData(list2)
    }

    /**
     * Returns null when setDataSource throws IllegalArgumentException. Releasing in finally frees
     * the retriever on both paths.
     */
    fun getNetVideoBitmap(videoUrl: String?): Bitmap? {
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try { //根据url获取缩略图
            retriever.setDataSource(videoUrl, HashMap())
            //获得第一帧图片
            bitmap = retriever.frameAtTime
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return bitmap
    }
    override fun onDestroy() {
        super.onDestroy()
        // This call pairs with the attachView made in init.
        mPresenter.detachView()
    }
}
