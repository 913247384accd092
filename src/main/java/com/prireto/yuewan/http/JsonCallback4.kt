/*
 * Converts OkGo responses into T through the same reflection, Gson and fastjson steps as
 * JsonCallback3, then passes the result to the subclass's onSuccess. It adds a public type1 flag,
 * which is 0 after every BaseResponse conversion and set to 1 only once a forced logout has
 * succeeded. Status 2 gets its own branches. In the Void path it throws with the fastjson "info"
 * text, and for typed data it throws like any other non-1 status. On status 99 a logged-in user is
 * unaliased and logged out, LoginActivity is opened, and an exception is still thrown.
 */
package com.prireto.yuewan.http

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.Window
import com.alibaba.fastjson.JSON
import com.prireto.yuewan.R
import com.prireto.yuewan.huanxin.DemoHelper
import com.prireto.yuewan.ui.activity.LoginActivity
import com.prireto.yuewan.ui.fragment.TagAliasOperatorHelper
import com.prireto.yuewan.util.Convert
import com.prireto.yuewan.util.LoginUtils
import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import okhttp3.ResponseBody
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.runOnUiThread
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class JsonCallback4<T>(
        private val context: Context,
        private val canShow: Boolean = false,
        message: String = "加载中..."
) : AbsCallback<T>() {
    private val dialog: ProgressDialog = ProgressDialog(context)

    init {
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.dialog.setCanceledOnTouchOutside(false)
        this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        this.dialog.setMessage(context.getString(R.string.jzz))
    }

    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
    }

    override fun onSuccess(response: Response<T>?) {
        onSuccess(response?.body())
    }

    override fun onError(response: Response<T>?) {
        super.onError(response)
        val exception = response?.exception
        exception?.printStackTrace()
    }
    /**
     * Public and written from two threads: convertResponse resets it to 0 in every BaseResponse
     * branch, and only the logout success callback on the UI thread sets it to 1. That happens
     * after convertResponse has already thrown.
     */
    var type1=0
    override fun convertResponse(response: okhttp3.Response?): T {
        // Reads T from the subclass declaration, e.g. JsonCallback4<BaseResponse<User>> gives
        // BaseResponse<User>. A T that is not itself generic fails just below.
        val type0: Type = javaClass.genericSuperclass ?: throw TypeCastException("null cannot be cast to non-null type java.lang.reflect.ParameterizedType")
        val genericType: Type = (type0 as ParameterizedType).actualTypeArguments[0]
        val type: ParameterizedType = (if (genericType is ParameterizedType) genericType else null)
                ?: throw IllegalStateException(context.getString(R.string.fx))
        val rawType: Type = type.rawType
        val typeArgument: Type = type.actualTypeArguments[0]
        val value: ResponseBody? = response?.body()

        if (value == null) {
            throw IllegalStateException(context.getString(R.string.xysb))
        }
        // The body can be consumed only once, so its text is kept in data for all later parsing.
        val data: String = value.string()
        response?.close()
        val gson = Gson()
        // Non-BaseResponse generic types are parsed directly with no status check, and type1 keeps
        // whatever value it had.
        return if (rawType != BaseResponse::class.java) {
            gson.fromJson(data, type)
        } else {
            if (typeArgument == Void::class.java) {
                type1=0
                //没有data 数据 T类型
                try {
                    // Convert supplies the SimpleResponse used for the success value and the
                    // fallback info. Fastjson supplies status, which is null when the key is
                    // absent.
                    val simpleResponse = Convert.fromJson(data, SimpleResponse::class.java)
                    val status = JSON.parseObject(data).getInteger("status")
                    if (status != null && status == 1) {
                        return simpleResponse.toBaseResponse() as T
                    } else {
                        // Status 2 throws with info read by fastjson. Like every other failure in
                        // this try, it is caught below and rethrown with its message kept.
                        if(status!=null&&status==2){
                            throw IllegalStateException(JSON.parseObject(data).getString("info"))
                        }
                        throw IllegalStateException(simpleResponse.info)
                    }
                } catch (e: Exception) {
                    // A null message becomes "Error", so the exception handed on always carries
                    // text.
                    throw IllegalStateException(e.message ?: "Error")
                }
            } else {
                type1=0
                // A missing status key gives null and falls through to the final else.
                val status = JSON.parseObject(data).getInteger("status")
                val data1 = JSON.parseObject(data).getString("data")
                val info = JSON.parseObject(data).getString("info")
                if (status != null && status == 1) {
                    // Gson builds the full typed object, e.g. BaseResponse<User> with its data
                    // field, from the original text.
                    gson.fromJson<T>(data, type)
                } else if (status != null && status == -1) {
                    type1=0
                    throw IllegalStateException(JSON.parseObject(data).getString("info"))
                } else if (status != null && status == 99) {
                    // 登录失效：解除别名、退出登录并跳转到登录页
                    if (LoginUtils.isLogin()) {
                        // The !! makes a logged-in state with no user or id throw
                        // NullPointerException instead of the IllegalStateException below.
                        var alias=LoginUtils.getUser()?.id!!
                        setAlias(alias)
                        LoginUtils.logout()
                        // Both logout outcomes open LoginActivity on the UI thread, but only
                        // success sets type1 to 1.
                        DemoHelper.getInstance().logout(true, object : EMCallBack {
                            override fun onSuccess() {
                                context.runOnUiThread {
                                    type1=1
                                    context.intentFor<LoginActivity>().apply {
                                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) //清空当前任务栈
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)  //设置启动模式为新的task中的一个新的位置
                                    }.let { context.startActivity(it) }

                                }
                            }

                            override fun onError(code: Int, error: String) {
                                context.runOnUiThread {
                                    context.intentFor<LoginActivity>().apply {
                                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) //清空当前任务栈
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)  //设置启动模式为新的task中的一个新的位置
                                    }.let { context.startActivity(it) }

                                }
                            }

                            override fun onProgress(progress: Int, status: String) {

                            }
                        })

                    }

                    // Always reached for status 99, logged in or not, so the caller sees an error
                    // while logout continues asynchronously.
                    throw IllegalStateException(JSON.parseObject(data).getString("info"))
                } else if (status != null && status == 2) {
                    type1=0
                    throw IllegalStateException(JSON.parseObject(data).getString("info"))
                } else {
                    type1=0
                    throw IllegalStateException(JSON.parseObject(data).getString("info"))
                }
            }


        }

    }

    abstract fun onSuccess(success: T?)
    /**
     * Starts at 1 and is incremented before each use, so the first alias request goes out with
     * sequence 2.
     */
    private var sequence = 1
    private fun setAlias(alias: String) {
        val tagBean = TagAliasOperatorHelper.TagAliasBean()
        tagBean.action = 3
        sequence++
        tagBean.alias = alias
        tagBean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(context, sequence, tagBean)
    }
}
