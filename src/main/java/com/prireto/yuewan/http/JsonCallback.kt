/*
 * Turns OkGo HTTP responses into typed results and user-facing toasts. convertResponse reads the
 * subclass's generic argument to choose how to parse. Plain parameterized types go straight to
 * Gson. BaseResponse types are first checked for a status field of 1, and any other status becomes
 * an IllegalStateException carrying the server's info text. Failures end up in onError, which maps
 * exception types to string-resource toasts, while successful bodies reach the abstract onSuccess.
 * A status of 99 also logs a signed-in user out, runs an alias action with their id and restarts
 * at LoginActivity.
 */
package com.prireto.yuewan.http

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.Window
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.prireto.yuewan.R
import com.prireto.yuewan.huanxin.DemoHelper
import com.prireto.yuewan.ui.activity.LoginActivity
import com.prireto.yuewan.ui.fragment.TagAliasOperatorHelper
import com.prireto.yuewan.util.Convert
import com.prireto.yuewan.util.LoginUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.hyphenate.EMCallBack
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.exception.HttpException
import com.lzy.okgo.exception.StorageException
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import java.lang.reflect.ParameterizedType
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.runOnUiThread
import org.json.JSONException

/**
 * Json解析回调
 */
abstract class JsonCallback<T>(private val context : Context,
                               private val canShow: Boolean = false,
                               message: String? = "加载中...") : AbsCallback<T>() {

  private val dialog = ProgressDialog(context)
  /**
   * Sequence number sent with each alias action; setAlias increments it before use, so the first
   * call sends 2.
   */
  private var sequence : Int = 1
  /**
   * Reset to 0 in the status-checked branches; set to 1 only by the successful logout callback
   * under status 99, on the UI thread.
   */
  var type1 : Int = 0

  /**
   * The dialog is configured once per callback: no title bar, not dismissed by touching outside,
   * spinner style, and text from R.string.jzz.
   */
  init {
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    dialog.setMessage(context.getString(R.string.jzz))
  }

  /**
   * Receives the converted body, which is null when the OkGo response itself is null.
   */
  abstract fun onSuccess(success: T?)

  override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
    super.onStart(request)
  }

  override fun onSuccess(response: Response<T>?) {
    onSuccess(response?.body())
  }

  /**
   * Each recognised exception type maps to one toast: unknown host and refused connection share
   * R.string.wlsb, and both JSON parser exceptions share R.string.error. Any other exception type
   * shows no toast.
   */
  override fun onError(response: Response<T>?) {
    super.onError(response)
    val e = response?.exception
    e?.printStackTrace()
    if (e is UnknownHostException) {
      Toast.makeText(context, context.getString(R.string.wlsb), Toast.LENGTH_SHORT).show()
    } else if (e is ConnectException) {
      Toast.makeText(context, context.getString(R.string.wlsb), Toast.LENGTH_SHORT).show()
    } else if (e is SocketException) {
      Toast.makeText(context, context.getString(R.string.wlcs), Toast.LENGTH_SHORT).show()
    } else if (e is HttpException) {
      Toast.makeText(context, context.getString(R.string.wfq), Toast.LENGTH_SHORT).show()
    } else if (e is StorageException) {
      Toast.makeText(context, context.getString(R.string.sdcard), Toast.LENGTH_SHORT).show()
    } else if (e is JsonParseException) {
      Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show()
    } else if (e is JSONException) {
      Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show()
    } else if (e is IllegalStateException){
      if (e.localizedMessage != null && e.localizedMessage.isNotEmpty())
      Toast.makeText(context, e.localizedMessage, Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * Requires the callback to be subclassed with a concrete parameterized T, for example
   * BaseResponse<User>, because the type argument is read from the subclass's generic superclass
   * at run time.
   */
  @Throws(Throwable::class)
  override fun convertResponse(response: okhttp3.Response?): T {
    //拿到泛型
    val genType = javaClass.genericSuperclass
    val type = (genType as ParameterizedType).actualTypeArguments[0]
    //得到泛型中的类型
    val typeArgument = type as? ParameterizedType
            ?: throw IllegalStateException(context.getString(R.string.fx))
    val rawType = typeArgument.rawType
    val typeArgument2 = typeArgument.actualTypeArguments[0]
    //提取返回数据
    val body = response?.body()
    if (body == null) {
      throw IllegalStateException(context.getString(R.string.xysb))
    }
    // The body is read fully into a string before the response is closed, since it is parsed
    // several times below.
    val string = body.string()
    response?.close()
    val gson = Gson()

    // Only BaseResponse gets the status check; any other parameterized type, such as List<User>,
    // is parsed directly.
    return if (rawType != BaseResponse::class.java) {
      gson.fromJson<T>(string, type)
    } else {
      // BaseResponse<Void> marks replies that carry only status and info.
      if (typeArgument2 === Void::class.java) {
        //如果响应数据只有简单的状态信息 status、info 直接通过 SimpleResponse 解析
        type1 = 0
        try {
          val response1 = Convert.fromJson<SimpleResponse>(string, SimpleResponse::class.java)
          val status = JSON.parseObject(string).getInteger("status")
          // Status 1 is success; 2, any other value and a missing field all become an exception
          // carrying the info text.
          if (status == null || status != 1){
            if (status != null && status == 2) {
              throw IllegalStateException(JSON.parseObject(string).getString("info"))
            }
            throw IllegalStateException(response1.info)
          } else {
            response1.toBaseResponse() as T
          }
        } catch (e: Exception) {
          // Re-wraps every failure, including the status exceptions above, so onError sees an
          // IllegalStateException with the same message.
          throw IllegalStateException(e.message)
        }

      } else {
        //有数据类型
        type1 = 0
        val status = JSON.parseObject(string).getInteger("status")
        val data = JSON.parseObject(string).getString("data")
        val info = JSON.parseObject(string).getString("info")
        // Fields are read with fastjson for the check, while a successful reply is parsed by Gson
        // into the full T.
        if (status == null || status != 1){
          when {
            status == null -> {
              type1 = 0
              throw IllegalStateException(JSON.parseObject(string).getString("info"))
            }
            status == -1 -> {
              type1 = 0
              throw IllegalStateException(JSON.parseObject(string).getString("info"))
            }
            // The logout steps run only when a user is logged in; either way the empty-message
            // exception stops conversion without a toast from onError.
            status == 99 -> {
              if (LoginUtils.isLogin()) {
                setAlias(LoginUtils.getUser()?.id!!)
                LoginUtils.logout()
                context.runOnUiThread { Toast.makeText(context, info, Toast.LENGTH_SHORT).show() }
                // The new-task flag allows starting from a non-Activity context, and clear-task
                // leaves LoginActivity alone in the new task.
                context.startActivity(context.intentFor<LoginActivity>()
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                DemoHelper.getInstance().logout(true, object : EMCallBack {
                  override fun onSuccess() {
                    context.runOnUiThread { type1 = 1 }
                  }
                  override fun onError(p0: Int, error: String) {
                    context.runOnUiThread { }
                  }
                  override fun onProgress(p0: Int, p1: String) {}
                })

              }
              throw IllegalStateException("")
            }
            status == 2 -> {
              type1 = 0
              throw IllegalStateException(JSON.parseObject(string).getString("info"))
            }
            else -> {
              type1 = 0
              throw IllegalStateException(JSON.parseObject(string).getString("info"))
            }
          }
        } else {
          // The whole envelope, not just data, is parsed into T.
          gson.fromJson<T>(string, type)
        }
      }
    }
  }

  /**
   * Builds an alias action with the given id and hands it to the helper under a fresh sequence
   * number.
   */
  private fun setAlias(alis: String) {
    val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
    tagAliasBean.action = 3
    sequence++
    tagAliasBean.alias = alis
    tagAliasBean.isAliasAction = true
    TagAliasOperatorHelper.getInstance().handleAction(context, sequence, tagAliasBean)
  }
}
