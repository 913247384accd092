/*
 * Checks how JsonCallback.convertResponse turns a JSON reply into either the parsed body or an
 * IllegalStateException. Every reply is HTTP 200, so only the status field in the body decides the
 * outcome. Each test builds a response with reply and passes it straight to convertResponse, with
 * no network. Status 1 returns the body, and 2, -1 and 0 throw with the server's info as the
 * message. Status 99 throws with an empty message, clears the saved login and starts
 * LoginActivity.
 */
package com.prireto.yuewan.http

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.prireto.yuewan.bean.LoginBean
import com.prireto.yuewan.ui.activity.LoginActivity
import com.prireto.yuewan.util.LoginUtils
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** JsonCallback's reply rules, fed okhttp responses the way OkGo feeds them. */
@RunWith(RobolectricTestRunner::class)
class JsonCallbackTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Response.Builder needs a request, protocol, code and message before build, so fixed ones are
     * filled in; only the JSON body changes between tests.
     */
    private fun reply(json: String): Response = Response.Builder()
        .request(Request.Builder().url("http://app.example/Api/Public/login").build())
        .protocol(Protocol.HTTP_1_1).code(200).message("OK")
        .body(ResponseBody.create(MediaType.parse("application/json"), json)).build()

    private val userCallback = object : JsonCallback<BaseResponse<LoginBean>>(app) {
        override fun onSuccess(success: BaseResponse<LoginBean>?) {}
    }

    /**
     * Gives null when convertResponse returns normally, else the exception's message; any other
     * exception type escapes and fails the test.
     */
    private fun failure(json: String): String? =
        try { userCallback.convertResponse(reply(json)); null } catch (e: IllegalStateException) { e.message }

    @Test
    fun statusOneGivesTheBean() {
        val body = userCallback.convertResponse(reply("""{"status":1,"info":"ok","data":{"id":"7","nick_name":"Ann"}}"""))
        assertEquals("Ann", body.data?.nick_name)
    }

    @Test
    fun statusTwoAndMinusOneRaiseTheInfo() {
        assertEquals("密码错误", failure("""{"status":2,"info":"密码错误"}"""))
        assertEquals("账号已禁用", failure("""{"status":-1,"info":"账号已禁用"}"""))
    }

    @Test
    fun statusNinetyNineLogsTheUserOut() {
        // Saving a user first makes isLogin true, so the assertFalse below shows that status 99
        // ended the login.
        LoginUtils.saveUser(Gson().fromJson("""{"id":"7","token":"t"}""", LoginBean::class.java))
        assertEquals("", failure("""{"status":99,"info":"请重新登录"}"""))
        assertFalse(LoginUtils.isLogin)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun voidReplyWithStatusOnePasses() {
        val callback = object : JsonCallback<BaseResponse<Void>>(app) {
            override fun onSuccess(success: BaseResponse<Void>?) {}
        }
        assertEquals(1, callback.convertResponse(reply("""{"status":1,"info":"已发送"}""")).status)
        assertTrue(try { callback.convertResponse(reply("""{"status":0,"info":"失败"}""")); false } catch (e: IllegalStateException) { e.message == "失败" })
    }
}
