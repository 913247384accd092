/*
 * Shows a report form that fetches report categories into a single-choice label list, lets the
 * user attach up to three images, and submits the report through InformPresenter. Picked images
 * travel getImage, then the picker, then onActivityResult, then updateImage, which uploads them
 * through OSSOperUtils2, then setImage. list2 holds the uploaded image URLs. list11 copies list2
 * for the image grid and adds a trailing "-1" add tile, so the two lists must change together. The
 * submit handler reads type_id, item_id, complaint_member_id and list2, which the other callbacks
 * fill in.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.ImageAddAdapter
import com.prireto.yuewan.adapter.LabelAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.InformBean
import com.prireto.yuewan.mvp.contract.InformContract
import com.prireto.yuewan.mvp.presenter.InformPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.permissions.RxPermissions
import com.lzy.okgo.model.HttpParams

import io.reactivex.functions.Consumer

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_inform.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 *举报
 */
class InformActivity : BaseActivity(), InformContract.View {

    lateinit var adapter: LabelAdapter
    lateinit var adapter2: ImageAddAdapter
    override fun layoutId(): Int {
        return R.layout.activity_inform
    }

    /**
     * Created lazily, but the init block reads it during construction, so the presenter exists
     * before any lifecycle callback runs.
     */
    private val mPresenter: InformPresenter by lazy {
        InformPresenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Report categories; each bean's state is 1 when selected and 0 otherwise, and the click
     * handler keeps at most one bean at 1.
     */
    var list: ArrayList<InformBean> = ArrayList()

    //被举报人id
    private var complaint_member_id = ""
    private var type_id = ""

    /**
     * Backing data for the image grid: the entries of list2 plus a "-1" sentinel that draws the
     * add tile, so it starts with only that tile.
     */
    private var list11: ArrayList<String> = arrayListOf("-1")
    /**
     * URLs of images already uploaded, in grid order; its size is capped at three by getImage and
     * setImage.
     */
    var list2=ArrayList<String>()
    /**
     * Replaces the category list with the fetched items and redraws the label list; the selection
     * is reset because the new beans come straight from the caller.
     */
    override fun setData(info: ArrayList<InformBean>) {
        list = info
        adapter.setNewData(list)
    }

    /**
     * Shows the given text, hides the keyboard and closes the screen.
     */
    override fun setData2(info: String) {

        val toast = Toast.makeText(this@InformActivity, info, Toast.LENGTH_SHORT)
        toast.show()
        hideKeyboard(this)
        finish()
    }


    /**
     * 权限申请
     */
    internal var permission = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun initView() {
        iv_left.onClick {
            hideKeyboard(this@InformActivity)
            finish()
        }
        tv_title.text = "举报"
        tv_right.visibility = View.VISIBLE
    }

    var photo_path = ""
    override fun initData() {
        // The type extra chooses which category set the server returns; item_id and member_id
        // extras identify what is being reported.
        val type = intent.getStringExtra("type")
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("type", type)
        item_id = intent.getStringExtra("item_id")
        mPresenter.getData("Api/Index/getComplaintType", params)
        complaint_member_id = intent.getStringExtra("member_id")
        // A flex layout that wraps rows lets labels of different widths flow across several lines.
        val mManager: FlexboxLayoutManager = FlexboxLayoutManager(this)
        //设置主轴排列方式
        mManager.flexDirection = FlexDirection.ROW
        //设置是否换行
        mManager.flexWrap = FlexWrap.WRAP

        rv.layoutManager = mManager
        adapter = LabelAdapter(list)
        adapter!!.bindToRecyclerView(rv)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val itemBean = adapter.data[position] as InformBean
                // Tapping an already-selected label does nothing, so a selection can be moved but
                // not cleared.
                if (itemBean.state == 0) {
                    for (bean in list) {
                        bean.state = 0
                    }
                    list[position].state = 1
                    type_id = list[position].id
                    adapter.notifyDataSetChanged()

                }
            }
        }
    }

    /**
     * "0" means no item was passed, and submit then sends genre 0; any other value sends genre 1
     * with this id.
     */
    var item_id = "0"
    override fun start() {
        rv2.layoutManager = (GridLayoutManager(this, 3))
        adapter2 = ImageAddAdapter(list11)
        adapter2!!.bindToRecyclerView(rv2)
        adapter2.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val string = adapter.data[position] as String
                // Only the "-1" add tile opens the picker; taps on uploaded images are ignored
                // here.
                if (string == "-1") {
                    getImage()
                }
            }
        }
        adapter2.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val itemBean = adapter.data[position] as String
                // Both lists are cut at the same position; this lines up because the "-1" tile is
                // always last in list11, after every list2 entry.
                list11.removeAt(position)
                list2.removeAt(position)
                // Asks OSSOperUtils2 to delete the stored object using the full URL string taken
                // from the grid.
                OSSOperUtils2.newInstance(this@InformActivity).del(itemBean)
                setImage()
            }
        })
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val input = et_content.text.toString()
                // Shows the character count against 150, for example "42/150".
                tv_num.text = input.length.toString() + "/150"
            }

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }
        })
        tv_right.onClick {
            val input = et_content.text.toString()
            // Checks run in order: category first, then reason text; the request goes out only
            // when both are present.
            if (type_id.isBlank()) {

                val toast = Toast.makeText(this@InformActivity, "举报类型不能为空", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                if (input.isBlank()) {
                    val toast = Toast.makeText(this@InformActivity, "填写举报原因", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    val params = HttpParams()
                    params.put("token", LoginUtils.getUser()?.token)
                    params.put("type_id", type_id)
                    params.put("content", input)
                    if (item_id == "0") {

                        params.put("genre", 0)
                        params.put("item_id", 0)
                    } else {
                        params.put("genre", 1)
                        params.put("item_id", item_id)
                    }

                    // Images are optional; when present they are joined with commas, for example
                    // [a, b] becomes "a,b," and the substring drops the final comma to give "a,b".
                    if (list2.size > 0) {
                        var imgs_all: String = ""
                        for (b in list2) {
                            imgs_all = imgs_all + b + ","
                        }

                        params.put("community_type", "1")
                        params.put("complaint_img", imgs_all.substring(0, imgs_all.length - 1))
                    }
                    params.put("complaint_member_id", complaint_member_id)

                    mPresenter.getData2("Api/Index/addComplaint", params)
                }
            }
        }
    }

    /**
     * 获取图片
     */
    private fun getImage() {
        //申请权限
        val permissions = RxPermissions(this)
        // Camera and storage permissions are requested together; the subscriber gets true only if
        // all are granted.
        permissions.request(*permission)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(aBoolean: Boolean) {
                    if (aBoolean) {
                        //隐藏键盘
                        hideKeyboard(this@InformActivity)
                        // Limits the picker to the remaining slots, for example one image already
                        // uploaded allows two more.
                        XImage.getImage(3 - list2.size, this@InformActivity)

                    } else {
                        val toast = Toast.makeText(
                            this@InformActivity, "请开启权限",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick returns before anything is shown or uploaded.
        if (resultCode != Activity.RESULT_OK) return
        val result = PictureSelector.obtainMultipleResult(data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                dialog_main?.show()
                var listpath: ArrayList<String> = ArrayList()
                var imagepath: ArrayList<String> = ArrayList()
                // Counter appended to the timestamp so images in one batch get distinct object
                // names even within the same millisecond.
                var a = 0//存第几张图片(用于时间戳)
                //图片选择结果回调
                for (i in 0 until result.size) {

                    // Only compressed results are uploaded, while the counter still advances for
                    // every result.
                    if (result[i].isCompressed) {
                        var suffix: String? = null
                        if (result[i].compressPath != null) {
                            val index = result[i].compressPath!!.lastIndexOf(".")
                            suffix = result[i].compressPath!!.substring(index)
                        }

                        // Object key is "uploads/" plus timestamp, counter and the file's
                        // extension taken from the last dot of the compressed path.
                        listpath.add("uploads/" + System.currentTimeMillis() + a + suffix)
                        imagepath.add(result[i].compressPath)

                    }
                    a++
                }

                updateImage(listpath, imagepath)
            }
        }
    }

    /**
     * 上传图片
     */
    private fun updateImage(listpath: ArrayList<String>, imagepath: ArrayList<String>) {
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath, imagepath, object :
            OssCallBack2 {
            override fun onSuccess() {
                dialog_main?.dismiss()
                // The callback may come off the main thread, so list2 and the grid are updated on
                // the UI thread.
                runOnUiThread(Runnable {
                    for (b in listpath) {
                        // URLs are added only after the whole batch succeeds, in the same order as
                        // the keys.
                        val image = "http://oss-media.example/" + b
                        list2.add(image)
                    }
                    setImage()
                })


            }

            // On failure nothing is added to list2, so the grid keeps its previous state.
            override fun onFailure() {
                runOnUiThread(Runnable {
                    val toast = Toast.makeText(this@InformActivity, "上传失败", Toast.LENGTH_SHORT)
                    toast.show()
                })
                dialog_main?.dismiss()
            }


        })
    }

    /**
     * Rebuilds list11 from list2: below three images the add tile is appended, at three it is left
     * out so no more can be picked. For example, two uploads give [url1, url2, "-1"] and a count
     * of "(2/3)".
     */
    fun setImage() {
        list11.clear()
        if (list2.size < 3) {
            list11.addAll(list2)
            list11.add("-1")
        } else {
            list11.addAll(list2)
        }
        image_num.text = "(" + list2.size + "/3)"
        adapter2.setNewData(list11)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view that was attached in the init block.
        mPresenter.detachView()
    }
}
