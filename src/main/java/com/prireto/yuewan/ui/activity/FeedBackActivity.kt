/*
 * Collects feedback text plus up to three images and submits them through a presenter. Picking
 * images first asks for camera and storage permissions, and the picker's result comes back in
 * onActivityResult. Compressed files are uploaded through OSSOperUtils2, and each successful
 * upload adds a URL to list2. list2 holds the uploaded URLs, while list mirrors it for the grid
 * adapter and adds a trailing "-1" add slot while fewer than three images exist. Tapping the title
 * bar's right text posts the content with the comma-joined photo URLs.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.ImageAddAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.FeedBackContract
import com.prireto.yuewan.mvp.presenter.FeedBackPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.permissions.RxPermissions
import com.lzy.okgo.model.HttpParams

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class FeedBackActivity : BaseActivity(), FeedBackContract.View {
    /**
     * Called by the presenter with the submit result; shows the message as a toast and closes the
     * screen.
     */
    override fun setData(info: String) {
        toast(info)
        finish()
    }

    private val mPresenter by lazy { FeedBackPresenter(this) }

    /**
     * Reading mPresenter here creates the lazy presenter during construction and attaches this
     * view; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    // "-1" marks the add-image slot
    var list = arrayListOf("-1")
    /**
     * URLs of uploaded images, in grid order, without the add slot. The picker limit in getImage
     * keeps its size at three or less.
     */
    var list2 = arrayListOf<String>()
    internal var permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    var photo_path = ""
    override fun initView() {
        findViewById<ImageView>(R.id.iv_left).onClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
    }

    private fun getImage() {
        RxPermissions(this).request(*permission).subscribe {
            if (it) {
                hideKeyboard(this);
                // Asks the picker for only the remaining slots, e.g. with one image already
                // uploaded it allows up to two more.
                XImage.getImage(3 - list2.size, this)
            } else {
                toast("请开启权限")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                dialog_main?.show()
                val array = ArrayList<String>()
                val array2 = ArrayList<String>()
                for (i in selectList.indices) {
                    // Only compressed selections are queued for upload; any other selection is
                    // skipped.
                    if (selectList[i].isCompressed) {
                        val compressPath = selectList[i].compressPath
                        var name = compressPath?.substring(compressPath.lastIndexOf("."))
                        // The key is "uploads/" + current millis + loop index + the extension
                        // taken from the last dot, e.g. index 1 of a ".jpg" gives
                        // uploads/<millis>1.jpg. The index keeps keys in one batch apart.
                        array.add("uploads/" + System.currentTimeMillis() + i + name)
                        array2.add(compressPath)
                    }
                }
                updateImage(array, array2)
            }
        }
    }

    private fun updateImage(listpath: ArrayList<String>, imagepath: ArrayList<String>) {
        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath, imagepath, object : OssCallBack2 {
            override fun onSuccess() {
                dialog_main?.dismiss()
                // The upload callback may not run on the main thread, so list changes and UI
                // updates are posted to it.
                runOnUiThread {
                    for (item in listpath) {
                        list2.add("http://images.example/" + item)
                    }
                    setImage()
                }
            }

            override fun onFailure() {
                runOnUiThread { toast("上传失败") }
                dialog_main?.dismiss()
            }
        })
    }

    /**
     * Rebuilds the adapter list from list2. E.g. two URLs give [u1, u2, "-1"] and the counter
     * "（2/3）", while three URLs leave no add slot.
     */
    fun setImage() {
        list.clear()
        if (list2.size < 3) {
            list.addAll(list2)
            list.add("-1")
        } else {
            list.addAll(list2)
        }
        findViewById<TextView>(R.id.num22).text = "（${list2.size}/3）"
        adapter.setNewData(list)
    }

    lateinit var adapter: ImageAddAdapter
    override fun initData() {
        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 3)
        adapter = ImageAddAdapter(list)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Only the "-1" slot opens the picker, so tapping an uploaded image does nothing.
                if (adapter.data[i] as String == "-1") getImage()
            }
        }
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv))
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val get = adapter.data[i] as String
                // The same index is removed from both lists, which relies on images preceding the
                // add slot in list so positions match list2.
                list.removeAt(i)
                list2.removeAt(i)
                // Removing an image frees a slot, so the add slot is restored when it was absent
                // at three images.
                if (!list.contains("-1")) {
                    list.add("-1")
                }
                // The removed entry's string, which is the stored URL, is passed to del.
                OSSOperUtils2.newInstance(this@FeedBackActivity).del(get)
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.num22).text = "（${list2?.size}/3）"
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun start() {
        findViewById<EditText>(R.id.tv_info).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val trim = findViewById<EditText>(R.id.tv_info).text.toString()
                // Shows the current length against 150, e.g. "12/150".
                findViewById<TextView>(R.id.num).text = "${trim.length}/150"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<TextView>(R.id.tv_right).onClick {
            hideKeyboard(this@FeedBackActivity)
            val content = findViewById<EditText>(R.id.tv_info).text.toString()
            val params = HttpParams()
            params.put("token", LoginUtils.getUser()?.token)
            params.put("content", content)
            // Without images, only token and content are sent.
            if (list2.isNullOrEmpty()) {
            } else {
                var photo = ""
                for (item in list2) {
                    photo += item + ","
                }
                params.put("community_type", "1")
                // Drops the trailing comma, e.g. [a, b] becomes "a,b". list2 is non-empty here, so
                // the string is never empty.
                photo = photo.substring(0, photo.length - 1)
                params.put("photo", photo)
            }
            mPresenter.getData("Api/User/postFeedback", params)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
