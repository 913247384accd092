/*
 * Identity verification screen. It loads the user's existing application and fills in the name,
 * the ID number and the two ID-card images. While the status is "0" or "1" it makes the text
 * fields read-only and hides the submit button. Tapping an image either opens a large-image
 * viewer, when locked, or asks for camera and storage permissions and starts picking. The picked
 * compressed file is uploaded through OSSOperUtils2, and its URL goes into idcard_front or
 * idcard_back, chosen by the shared type field. Submit checks all four values, disables itself and
 * posts them through the presenter.
 */
package com.prireto.yuewan.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.AuthenBean
import com.prireto.yuewan.mvp.contract.AuthenticationContract
import com.prireto.yuewan.mvp.presenter.AuthenticationPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.prireto.yuewan.util.eventBus.OSSOperUtils2
import com.prireto.yuewan.util.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.permissions.RxPermissions
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_authentication.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 身份认证
 */
class AuthenticationActivity : BaseActivity(), AuthenticationContract.View {


    private  val mPresenter: AuthenticationPresenter by lazy { AuthenticationPresenter(this)  }
    /**
     * Reading the lazy presenter here creates and attaches it while the activity is being
     * constructed, before any lifecycle callback runs; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }
    override fun start() {
    }
    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        // A successful submit shows the server message and then closes the screen.
        finish()
    }

    override fun setError() {
        // Turns the submit button back on, because the commit handler disabled it before posting.
        commit.isEnabled=true
    }

    override fun setData2(info: AuthenBean) {
        // The stored status decides later whether tapping an image views it or replaces it, and
        // whether "id" is sent on submit.
        auditing=info.auditing
         // For status "0" or "1" the fields become read-only and submit is hidden, so the data can
         // only be viewed.
         if(info.auditing=="1"||info.auditing=="0"){
             setstate(et_name,1)
             setstate(et_id,1)
             commit.visibility=View.GONE
         }

        // The ID number is filled in only when a real name came back with it.
        if(!info.true_name.isNullOrBlank()){
            et_name.setText(info.true_name)
            et_id.setText(info.idcard)
        }
        if (!info.idcard_front.isNullOrBlank()) {
            idcard_front = info.idcard_front
            XImage.loadImage(idcard_front1, idcard_front, 1)
        }

        if ( !info.idcard_back.isNullOrBlank()) {
            idcard_back = info.idcard_back
            XImage.loadImage(idcard_back2, idcard_back, 1)
        }

    }

    /**
     * 0 means the front image and 1 the back. It is set just before getImage and read again in the
     * upload callback to pick which field and view to update.
     */
    var type: Int = 0//点击类型
    private var auditing: String="0"//申请状态
    var idcard_front: String  = ""
    var idcard_back: String  = ""
    /**
     * Sent as "id" on submit only when it is non-blank and the status is not "2".
     */
    var id: String  = ""
  /**
   * A type of 0 makes the field editable and focuses it; any other value makes it non-focusable.
   */
  private fun  setstate(view:EditText,type:Int){
      if(type==0){
          view.isFocusableInTouchMode = true
          view.isFocusable = true
          view.requestFocus()
      }else{
          view.isFocusable = false
          view.isFocusableInTouchMode = false
      }

  }

    override fun layoutId(): Int {
        return R.layout.activity_authentication
    }
    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "身份认证"
    }

    private fun getImage() {
        when(auditing){
            "0","1"->{
                // In locked states the viewer opens with only the stored URL of the tapped side,
                // at position 0.
                var imgbeen:MutableList<String> = mutableListOf()
                 if(type==0){
                     imgbeen.add(idcard_front)
                 }else{
                     imgbeen.add(idcard_back)
                 }
                startActivity<LookBigImgActivity>(
                    "imgBeen" to imgbeen,
                    "position" to 0
                )
            }
            else ->{
                checkImage()
            }
        }
    }
    internal var permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private fun checkImage() {
        val permissions = RxPermissions(this)
        // RxPermissions emits true only when every permission in the array is granted; otherwise
        // the user is asked to enable them.
        permissions.request(*permission).subscribe { granted ->
            if (granted) {
                hideKeyboard(this@AuthenticationActivity)
                XImage.getImage2(1, this@AuthenticationActivity)
            } else {
                Toast.makeText(this@AuthenticationActivity, "请开启权限", Toast.LENGTH_SHORT).show()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // The picked images come back here under PictureConfig.CHOOSE_REQUEST.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                dialog_main?.show()
                val listpath: ArrayList<String> = arrayListOf()
                val imagepath: ArrayList<String> = arrayListOf()
                for (i in selectList.indices) {
                    val media = selectList[i]
                    // Only compressed images are kept, so imagepath and listpath stay parallel:
                    // entry i of each refers to the same file.
                    if (media.isCompressed) {
                        //压缩后的地址
                        val compressPath = media.compressPath
                        imagepath.add(compressPath)
                        val substring = compressPath?.substring(compressPath.lastIndexOf("."))
                        // The upload key joins the millisecond time, the index and the extension
                        // with no separator, e.g. time 1234567890123, i=0 and ".jpg" give
                        // "uploads/12345678901230.jpg".
                        listpath.add("uploads/" + System.currentTimeMillis() + i + substring)
                    }
                }
                // Runs even when nothing was compressed, in which case both lists are empty.
                updateImage(listpath, imagepath)
            }

        }
    }

    private fun updateImage(listpath: ArrayList<String>, imagepath: ArrayList<String>) {

        OSSOperUtils2.newInstance(this).putObjectMethod2(listpath, imagepath, object : OssCallBack2 {
            override fun onSuccess() {
                dialog_main?.dismiss()

                runOnUiThread {
                    // Each entry overwrites the same field chosen by type, so with several images
                    // the last one wins.
                    for (i in listpath.indices) {

                        // The public URL is the fixed bucket host followed by the upload key, and
                        // this URL is what gets submitted.
                        val imagesPath2 = "http://media-bucket.example/" + listpath[i]
                        if (type == 0) {
                            idcard_front = imagesPath2
                            XImage.loadImage(idcard_front1, idcard_front, 1)
                            Log.e("image", idcard_front)
                        } else {
                            idcard_back = imagesPath2
                            XImage.loadImage(idcard_back2,idcard_back, 1)
                            Log.e("image", idcard_back)

                        }

                    }
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    Toast.makeText(this@AuthenticationActivity, "上传失败", Toast.LENGTH_SHORT).show()
                }
                dialog_main?.dismiss()
            }
        })

    }


    override fun initData() {
        val params = HttpParams()
        params.put("token", LoginUtils.user?.token)
        // Fetches the current application; the result arrives in setData2.
        mPresenter.getData2("/Api/Server/applyAuthenticationPage", params)

        // Each image view records its side in type before getImage, so the result of the
        // asynchronous pick and upload lands in the matching field.
        idcard_front1.onClick {
            type = 0
            getImage()
        }
        idcard_back2.onClick {
            type = 1
            getImage()
        }
        commit.onClick {
            var name = et_name.text.toString()
            var id = et_id.text.toString()
            if (name.isBlank()) {
                Toast.makeText(this@AuthenticationActivity, "请输入真实姓名", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (id.isBlank()) {
                Toast.makeText(this@AuthenticationActivity, "请输入身份证号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (idcard_front.isBlank()) {
                Toast.makeText(this@AuthenticationActivity, "身份证正面图片不能为空", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (idcard_back.isBlank()) {
                Toast.makeText(this@AuthenticationActivity, "身份证反面图片不能为空", Toast.LENGTH_SHORT).show()
                return@onClick
            }
           // Disabled first to stop a second submit while the request is in flight; setError turns
           // it back on.
           commit.isEnabled=false
            val params = HttpParams()
            params.put("token", LoginUtils.user?.token)
            params.put("true_name", name)
            params.put("idcard", id)
            params.put("idcard_front", idcard_front)
            params.put("idcard_back", idcard_back)
            // Qualifies the property to reach the field, since the local id holds the typed ID
            // number.
            if (!this@AuthenticationActivity.id.isBlank()&&auditing!="2") {
                params.put("id", this@AuthenticationActivity.id)
            }
            mPresenter.getData("Api/User/postAuthentication", params)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter so that late responses no longer reach this destroyed view.
        mPresenter.detachView()
    }
}
