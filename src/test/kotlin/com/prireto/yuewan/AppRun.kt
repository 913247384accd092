package com.prireto.yuewan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.tools.DoubleUtils
import com.lzy.okgo.OkGo
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Server
import java.time.Duration

/** Runs the app under Robolectric as a person uses it, against the replacement server. */
object AppRun {
    val app get() = RuntimeEnvironment.getApplication()

    private var lastClient: OkHttpClient? = null

    /** Starts the replacement server with a fresh state and points the app and its uploads at it. */
    fun startServer() {
        // The previous test's requests end first, so no late reply of theirs reaches this test's main looper.
        lastClient?.dispatcher()?.run { cancelAll(); while (runningCallsCount() > 0) Thread.sleep(10) }
        lastClient = OkGo.getInstance().okHttpClient
        // Each test stands for a new app process: the gallery's guard against a second open within 0.8 s
        // (a static) starts clear, so a picker the previous test opened doesn't swallow this test's.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        val host = "http://127.0.0.1:${Server.start()}/"
        com.hyphenate.chat.EMChatServer.reset()
        System.setProperty("app.host", host)
        System.setProperty("oss.host", host)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
    }

    /** Posts a form to the replacement server, as another user's app would; returns the reply. */
    fun post(path: String, vararg params: Pair<String, String>): JsonObject {
        val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(System.getProperty("app.host") + path).post(form).build()
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /** Registers [phone] on the server the way the sign-up screens do; returns the login reply's data. */
    fun account(phone: String, password: String = "secret1", nick: String = "user$phone", sex: String = "1"): JsonObject {
        post("Api/Public/smsCode", "mobile" to phone, "type" to "1")
        val code = Server.lastSmsCode(phone)!!
        val reply = post("Api/Public/register", "phone" to phone, "verifyCode" to code, "password" to password,
            "repassword" to password, "nick_name" to nick, "photo_path" to "http://images.example/$phone.jpg",
            "birthday" to "1995-01-01", "sex" to sex)
        check(reply["status"].asInt == 1) { reply.toString() }
        return reply.getAsJsonObject("data")
    }

    /** Launches the app, accepts the agreement if it shows, and logs in through the login screen; returns the main screen. */
    fun signIn(phone: String, password: String = "secret1"): Activity {
        val splash = launch()
        val login = waitFor("the login screen") {
            shadowOf(app).nextStartedActivity?.let { open(it) }
                ?: splash.findViewById<View>(R.id.agree).takeIf { splash.findViewById<View>(R.id.dialog).visibility == View.VISIBLE }
                    ?.let { click(it); null }
        }
        login.findViewById<EditText>(R.id.phone).setText(phone)
        login.findViewById<EditText>(R.id.pwd).setText(password)
        click(login.findViewById(R.id.logo_in))
        return next("the main screen")
    }

    /** Lets the main looper and the app's clock run until [done] gives a value (not null or false). */
    fun <T : Any> waitFor(what: String, timeoutMs: Long = 10000, done: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val result = done()
            if (result != null && result != false) return result
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Waits until the app has the replies to all the requests it sent (the screen has loaded). */
    fun settled() = waitFor("the app's replies") {
        OkGo.getInstance().okHttpClient.dispatcher().let { it.runningCallsCount() + it.queuedCallsCount() == 0 } &&
            shadowOf(Looper.getMainLooper()).isIdle }

    /** Searches from [main]'s home screen for [number] (a user's id); returns the search screen. */
    fun search(main: Activity, number: String): Activity {
        click(main.findViewById(R.id.seach))
        val search = next("the search screen")
        search.findViewById<EditText>(R.id.seach2).setText(number)
        click(search.findViewById(R.id.seach))
        return search
    }

    /** Taps the bottom tab [id] of [main] where its button listens. */
    fun tab(main: Activity, id: Int) = click(main.findViewById<View>(id).findViewById(R.id.tab_btn_container))

    /** Runs what is due on the main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the manifest's launcher activity, as the home screen does. */
    fun launch(): Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Creates, starts and shows the activity that [intent] names. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Waits for the app to start an activity, and opens it. */
    fun next(what: String = "the next screen"): Activity = open(waitFor(what) { shadowOf(app).nextStartedActivity })

    /** Clicks [view] and runs what the click posts. */
    fun click(view: View) {
        view.performClick()
        idle()
    }

    /** The texts of the shown TextViews under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The screen as a line: the activity's name and the texts it shows. */
    fun describe(activity: Activity): String =
        activity.javaClass.simpleName + ": " + texts(activity.window.decorView).joinToString(" | ")
}
