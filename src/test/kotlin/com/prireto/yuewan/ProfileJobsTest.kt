/*
 * Checks the profile, settings and information screens by driving the signed-in app from the me
 * tab, then comparing both what the screens show and the server's user, blacklist, follow,
 * feedback, file and message records. mine signs in and waits for the profile fragment to fill its
 * name again, and settings builds on it; answer and pickImage hand a screen the result that a
 * finished child screen or the gallery would give, and emptyWhenReopened reopens a list to check
 * that it is now empty. Each test starts after AppRun.startServer and creates the [phone] account,
 * either directly or through mine.
 */
package com.prireto.yuewan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.prireto.yuewan.ui.activity.AboutOurActivity
import com.prireto.yuewan.ui.activity.AmendPayActivity
import com.prireto.yuewan.ui.activity.AmendPwdActivity
import com.prireto.yuewan.ui.activity.BlacklistActivity
import com.prireto.yuewan.ui.activity.EditInfoActivity
import com.prireto.yuewan.ui.activity.FeedBackActivity
import com.prireto.yuewan.ui.activity.LoginActivity
import com.prireto.yuewan.ui.activity.MessageRemindActivity
import com.prireto.yuewan.ui.activity.MyInfoActivity
import com.prireto.yuewan.ui.activity.PrivacySettingActivity
import com.prireto.yuewan.ui.activity.ReceiptStrategyActivity
import com.prireto.yuewan.ui.activity.SettingActivity
import com.prireto.yuewan.ui.activity.SystemMessageActivity
import com.prireto.yuewan.ui.activity.WebActivity
import com.prireto.yuewan.ui.activity.WebActivity2
import com.prireto.yuewan.ui.activity.WebActivity4
import com.prireto.yuewan.util.LoginUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Server
import java.io.File
import java.util.Calendar

/** Profile, settings and pages, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    @Before
    fun server() = AppRun.startServer()

    private val phone = "13800000021"

    /** Signs in and opens the "me" tab; returns its view once the profile has loaded. */
    private fun mine(main: Activity = run { AppRun.account(phone); AppRun.signIn(phone) }): View {
        // The me fragment is found through its container R.id.fm_me and already exists before its
        // tab is opened.
        val view = (main as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fm_me)!!.requireView()
        // Blanking the name first means the wait below passes only once the profile reply has
        // filled it in again.
        view.findViewById<TextView>(R.id.name).text = ""
        AppRun.click(main.findViewById<View>(R.id.tab_me).findViewById(R.id.tab_btn_container))
        AppRun.waitFor("the profile") { view.findViewById<TextView>(R.id.name).text.isNotEmpty() }
        return view
    }

    private fun settings(): Activity {
        AppRun.click(mine().findViewById(R.id.setting))
        // Returns the opened screen after checking that it is SettingActivity.
        return AppRun.next().also { assertEquals(SettingActivity::class.java, it.javaClass) }
    }

    /**
     * Null when no toast has shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun user() = Server.state.users.first { it.phone == phone }

    /** Hands [shown]'s result back to [host], as the system does when [shown] finishes. */
    private fun answer(host: Activity, shown: Activity) =
        shadowOf(host).receiveResult(shown.intent, shadowOf(shown).resultCode, shadowOf(shown).resultIntent)

    /** Answers the gallery that [host] opened with one picked and compressed image. */
    private fun pickImage(host: Activity) {
        val gallery = AppRun.waitFor("the gallery") { shadowOf(AppRun.app).nextStartedActivity }
        // A real four-byte temp file, removed when the JVM exits, gives the picked media an
        // existing path; path and compressPath both point to it, and it is marked compressed.
        val file = File.createTempFile("pick", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)); deleteOnExit() }
        val media = LocalMedia().apply { path = file.path; compressPath = file.path; isCompressed = true }
        // PictureSelector.putIntentResult packs the list into the result intent that the gallery
        // would return.
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    }

    /** Taps [button] (by default the confirm button) in the dialog that is showing. */
    private fun tapInDialog(button: Int = R.id.tv_yes) = AppRun.click(AppRun.waitFor("the dialog") {
        // Passes only when a dialog is showing and has [button].
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(button) })

    /** Opens the list that [opener] opens again, and checks that it shows no rows once its replies are in. */
    private fun emptyWhenReopened(opener: View) {
        AppRun.click(opener)
        val again = AppRun.next().findViewById<RecyclerView>(R.id.rv)
        // settled lets the reopened list's requests answer before its rows are read; an empty list
        // shows the single row 暂无数据.
        AppRun.settled()
        assertEquals(listOf("暂无数据"), rows(again))
    }

    /**
     * Idles first so that pending adapter updates are applied before the texts are read.
     */
    private fun rows(rv: RecyclerView): List<String> { AppRun.idle(); return AppRun.texts(rv) }

    @Test
    fun editedNameSignatureBirthdayHeightAndWeightShowOnTheProfile() {
        AppRun.click(mine().findViewById(R.id.grzl))
        val info = AppRun.next()
        assertEquals(MyInfoActivity::class.java, info.javaClass)
        AppRun.click(info.findViewById(R.id.iv_setting))
        val edit = AppRun.next()
        assertEquals(EditInfoActivity::class.java, edit.javaClass)
        // The form is ready once name2 shows the loaded value.
        AppRun.waitFor("the form") { edit.findViewById<TextView>(R.id.name2).text.isNotEmpty() }

        AppRun.click(edit.findViewById(R.id.name))
        val name = AppRun.next()
        name.findViewById<EditText>(R.id.text).setText("新昵称")
        AppRun.click(name.findViewById(R.id.tv_right))
        // Robolectric does not deliver a child screen's result when it finishes, so answer hands
        // the name screen's result to the form, and likewise for the signature below.
        answer(edit, name)
        AppRun.click(edit.findViewById(R.id.autograph))
        val sign = AppRun.next()
        sign.findViewById<EditText>(R.id.text).setText("爱看电影")
        AppRun.click(sign.findViewById(R.id.tv_right))
        answer(edit, sign)

        AppRun.click(edit.findViewById(R.id.age2))
        val picker = ShadowDialog.getLatestDialog()
        val wheels = ArrayList<NumberPicker>()
        // Gathers the birthday picker's NumberPickers depth-first from its window; as set here
        // they are year, month and day, given 1990, 5 and 20.
        fun collect(v: View) { if (v is NumberPicker) wheels += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(picker.window!!.decorView)
        wheels[0].value = 1990; wheels[1].value = 5; wheels[2].value = 20
        AppRun.click(picker.findViewById(R.id.tv_finish))
        // The age field shows the current year minus 1990, e.g. 35 in the thirty-fifth year after
        // 1990.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1990).toString(), edit.findViewById<TextView>(R.id.age2).text.toString())

        // Clicks height again on each try until the list popup with comif appears, then confirms
        // its default; weight is confirmed the same way.
        AppRun.waitFor("the height list") { AppRun.click(edit.findViewById(R.id.height2)); edit.findViewById<View>(R.id.comif) }
        AppRun.click(edit.findViewById(R.id.comif))
        AppRun.click(edit.findViewById(R.id.weight2))
        AppRun.click(edit.findViewById(R.id.comif))
        AppRun.click(edit.findViewById(R.id.tv_right))

        AppRun.waitFor("the saved profile") { edit.isFinishing }
        AppRun.waitFor("the profile to show it") { info.findViewById<TextView>(R.id.name).text.toString() == "新昵称" }
        // 150cm-40kg comes from the default height and weight picks, followed by the sign that 20
        // May falls under; the server keeps the birthday as 1990-05-20.
        assertEquals("150cm-40kg  金牛座", info.findViewById<TextView>(R.id.sg).text.toString())
        assertEquals("爱看电影", info.findViewById<TextView>(R.id.description).text.toString())
        assertEquals("1990-05-20", user().birthday)
    }

    @Test
    fun aPickedAvatarIsUploadedAndSaved() {
        AppRun.click(mine().findViewById(R.id.grzl))
        AppRun.click(AppRun.next().findViewById(R.id.iv_setting))
        val edit = AppRun.next()
        Thread.sleep(900) // the gallery ignores an opening within 0.8 s of the last one, as a double tap
        AppRun.click(edit.findViewById(R.id.iv_head))
        pickImage(edit)
        // The first uploaded file's key names the avatar.
        val key = AppRun.waitFor("the upload") { Server.state.files.keys.firstOrNull() }
        // photo_path ends with that key only once the upload reply has arrived.
        AppRun.waitFor("the uploaded avatar") { (edit as EditInfoActivity).photo_path.endsWith(key) }
        AppRun.click(edit.findViewById(R.id.tv_right))
        AppRun.waitFor("the save") { edit.isFinishing }
        // The saved photo is the storage host followed by the key; height and weight, never set in
        // this test, stay 0 and 0.00.
        assertEquals("http://oss-bucket.example/$key", user().photo)
        assertEquals("0" to "0.00", user().height to user().weight)
    }

    @Test
    fun blankNicknameAndSignatureAreNotTakenBack() {
        AppRun.click(mine().findViewById(R.id.grzl))
        AppRun.click(AppRun.next().findViewById(R.id.iv_setting))
        val edit = AppRun.next()
        AppRun.click(edit.findViewById(R.id.name))
        val name = AppRun.next()
        // Spaces alone count as blank: both screens refuse with a toast and stay open.
        name.findViewById<EditText>(R.id.text).setText("  ")
        AppRun.click(name.findViewById(R.id.tv_right))
        assertEquals("昵称不能为空", toast())
        assertFalse(name.isFinishing)
        AppRun.click(edit.findViewById(R.id.autograph))
        val sign = AppRun.next()
        sign.findViewById<EditText>(R.id.text).setText("")
        AppRun.click(sign.findViewById(R.id.tv_right))
        assertEquals("个性签名不能为空", toast())
        assertFalse(sign.isFinishing)
    }

    @Test
    fun changingTheLoginPasswordNeedsTheOldOne() {
        AppRun.click(settings().findViewById(R.id.tv_pwd))
        val amend = AppRun.next()
        assertEquals(AmendPwdActivity::class.java, amend.javaClass)
        fun submit(old: String, new: String, again: String) {
            amend.findViewById<EditText>(R.id.pwd2).setText(old)
            amend.findViewById<EditText>(R.id.pwd3).setText(new)
            amend.findViewById<EditText>(R.id.pwd4).setText(again)
            AppRun.click(amend.findViewById(R.id.amend))
        }
        // Mismatched new passwords are refused before any request, so the toast is checked without
        // waiting.
        submit("secret1", "newpass1", "newpass2")
        assertEquals("密码输入不一致", toast())
        // A wrong old password is refused by the server, so its toast is waited for and the screen
        // stays open.
        submit("wrong11", "newpass1", "newpass1")
        AppRun.waitFor("the refusal") { toast() == "原密码错误" }
        assertFalse(amend.isFinishing)
        submit("secret1", "newpass1", "newpass1")
        AppRun.waitFor("the change") { amend.isFinishing }
        // Login status 0 for the old password and 1 for the new one shows the change took effect
        // on the server.
        assertEquals(0, AppRun.post("Api/Public/login", "username" to phone, "password" to "secret1")["status"].asInt)
        assertEquals(1, AppRun.post("Api/Public/login", "username" to phone, "password" to "newpass1")["status"].asInt)
    }

    @Test
    fun payPasswordIsSetWithTheSmsCode() {
        AppRun.click(settings().findViewById(R.id.tv_pwd2))
        val pay = AppRun.next()
        assertEquals(AmendPayActivity::class.java, pay.javaClass)
        // The phone field comes filled with the signed-in number.
        assertEquals(phone, pay.findViewById<EditText>(R.id.pwd2).text.toString())
        AppRun.click(pay.findViewById(R.id.get_code))
        // The code the server last sent to this phone.
        val code = AppRun.waitFor("the sms code") { Server.lastSmsCode(phone) }
        pay.findViewById<EditText>(R.id.pwd4).setText("12345")
        pay.findViewById<EditText>(R.id.pwd3).setText(code)
        // Five digits fail the six-digit check before the code is considered.
        AppRun.click(pay.findViewById(R.id.amend))
        assertEquals("请输入6位数字密码", toast())
        pay.findViewById<EditText>(R.id.pwd4).setText("123456")
        // Chooses a code certain to differ from the real one: 1111 if the code is 0000, otherwise
        // 0000.
        pay.findViewById<EditText>(R.id.pwd3).setText(if (code == "0000") "1111" else "0000")
        AppRun.click(pay.findViewById(R.id.amend))
        AppRun.waitFor("the wrong code refused") { toast() == "验证码错误" }
        pay.findViewById<EditText>(R.id.pwd3).setText(code)
        AppRun.click(pay.findViewById(R.id.amend))
        AppRun.waitFor("the pay password") { pay.isFinishing }
        assertEquals("123456", user().payPassword)
    }

    @Test
    fun messageRemindersSwitchOffAndOn() {
        AppRun.click(settings().findViewById(R.id.tv_info))
        val remind = AppRun.next()
        assertEquals(MessageRemindActivity::class.java, remind.javaClass)
        AppRun.waitFor("the switches") {
            // The switches are ready once check2's drawable was created from btn_switch_on.
            remind.findViewById<ImageView>(R.id.check2).drawable?.let { shadowOf(it).createdFromResId } == R.mipmap.btn_switch_on }
        AppRun.click(remind.findViewById(R.id.check2))
        // Waiting for isEnabled as well makes sure the switch is usable again before the next
        // click.
        AppRun.waitFor("sound off") { user().voice == "0" && remind.findViewById<View>(R.id.check2).isEnabled }
        AppRun.click(remind.findViewById(R.id.check3))
        AppRun.waitFor("vibration off") { user().shock == "0" && remind.findViewById<View>(R.id.check3).isEnabled }
        AppRun.click(remind.findViewById(R.id.check2))
        AppRun.waitFor("sound on again") { user().voice == "1" }
        // The notice setting was not touched and stays 1.
        assertEquals("1", user().notice)
    }

    @Test
    fun aBlockedUserIsRemovedFromTheBlacklist() {
        val me = AppRun.account(phone)
        val other = AppRun.account("13800000022", nick = "讨厌的人")
        // The block is made through the API as [phone].
        AppRun.post("Api/Index/addBlackList", "token" to me["token"].asString, "member_id" to other["id"].asString)
        AppRun.click(mine(AppRun.signIn(phone)).findViewById(R.id.setting))
        val setting = AppRun.next()
        AppRun.click(setting.findViewById(R.id.tv_blacklist))
        val black = AppRun.next()
        assertEquals(BlacklistActivity::class.java, black.javaClass)
        val rv = black.findViewById<RecyclerView>(R.id.rv)
        AppRun.waitFor("the blocked user") { rows(rv).contains("讨厌的人") }
        // The first row's del button asks for confirmation, which tapInDialog gives.
        AppRun.click(rv.getChildAt(0).findViewById(R.id.del))
        tapInDialog()
        AppRun.waitFor("the removal") { toast() == "已移出黑名单" }
        // The server's blacks list is empty, and the list reopened from settings after closing
        // this one shows no rows.
        assertTrue(Server.state.blacks.isEmpty())
        black.finish()
        emptyWhenReopened(setting.findViewById(R.id.tv_blacklist))
    }

    @Test
    fun privacySettingsClearTheFollowList() {
        val me = AppRun.account(phone)
        val other = AppRun.account("13800000022", nick = "关注的人")
        AppRun.post("Api/Index/addFollow", "token" to me["token"].asString, "member_id" to other["id"].asString)
        val mine = mine(AppRun.signIn(phone))
        AppRun.click(mine.findViewById(R.id.textView3))
        val before = AppRun.next().findViewById<RecyclerView>(R.id.rv)
        AppRun.waitFor("the followed user") { rows(before).contains("关注的人") }
        AppRun.click(mine.findViewById(R.id.setting))
        AppRun.click(AppRun.next().findViewById(R.id.tv_ys))
        val privacy = AppRun.next()
        assertEquals(PrivacySettingActivity::class.java, privacy.javaClass)
        // The third privacy entry must read 清空关注列表 before it is clicked.
        assertEquals("清空关注列表", privacy.findViewById<TextView>(R.id.tv_info3).text.toString())
        AppRun.click(privacy.findViewById(R.id.tv_info3))
        tapInDialog()
        AppRun.waitFor("the clearing") { toast() == "清除成功" }
        // The server's follows list is empty, and the follow list reopened from the me tab shows
        // no rows.
        assertTrue(Server.state.follows.isEmpty())
        emptyWhenReopened(mine.findViewById(R.id.textView3))
    }

    @Test
    fun feedbackIsSentWithAnImage() {
        // R.id.back on the me tab opens feedback.
        AppRun.click(mine().findViewById(R.id.back))
        val feedback = AppRun.next()
        assertEquals(FeedBackActivity::class.java, feedback.javaClass)
        feedback.findViewById<EditText>(R.id.tv_info).setText("希望增加更多城市")
        val rv = feedback.findViewById<RecyclerView>(R.id.rv)
        // After idling, the image list's first cell opens the gallery.
        AppRun.idle()
        AppRun.click(rv.getChildAt(0))
        pickImage(feedback)
        // The counter reads （1/3） once the image has uploaded.
        AppRun.waitFor("the upload") { feedback.findViewById<TextView>(R.id.num22).text.toString() == "（1/3）" }
        AppRun.click(feedback.findViewById(R.id.tv_right))
        AppRun.waitFor("the feedback") { feedback.isFinishing }
        // Exactly one feedback record exists, holding the text and the image host followed by the
        // single file key.
        val sent = Server.state.feedback.single()
        assertEquals("希望增加更多城市", sent["content"])
        assertEquals("http://images.example/" + Server.state.files.keys.single(), sent["photo"])
    }

    @Test
    fun theAgreementAndAGuideCanBeRead() {
        val main = run { AppRun.account(phone); AppRun.signIn(phone) }
        AppRun.click(mine(main).findViewById(R.id.setting))
        AppRun.click(AppRun.next().findViewById(R.id.tv_about))
        val about = AppRun.next()
        assertEquals(AboutOurActivity::class.java, about.javaClass)
        AppRun.click(about.findViewById(R.id.get_update))
        // The about screen's version check reports the app as up to date.
        AppRun.waitFor("the version check") { toast() == "当前已是最新版本" }
        AppRun.click(about.findViewById(R.id.yh))
        val agreement = AppRun.next()
        assertEquals(WebActivity::class.java, agreement.javaClass)
        AppRun.waitFor("the agreement") { agreement.findViewById<TextView>(R.id.tv_title).text.toString() == "用户协议" }

        // Strategy sits on the main screen itself, not under settings.
        AppRun.click(main.findViewById(R.id.Strategy))
        val guides = AppRun.next()
        assertEquals(ReceiptStrategyActivity::class.java, guides.javaClass)
        val rv = guides.findViewById<RecyclerView>(R.id.rv)
        // Exactly these two guides, in this order; the second opens in WebActivity2 titled with
        // its question.
        AppRun.waitFor("the guides") { rows(rv) == listOf("Q:新人下单指南", "Q:如何取消订单") }
        AppRun.click(rv.getChildAt(1))
        val guide = AppRun.next()
        assertEquals(WebActivity2::class.java, guide.javaClass)
        AppRun.waitFor("the guide") { guide.findViewById<TextView>(R.id.tv_title).text.toString() == "如何取消订单" }
    }

    @Test
    fun systemMessagesAreListedOpenedAndCleared() {
        val me = AppRun.account(phone)
        // Adds a message for this user with a page to open; the list also shows the welcome
        // message 欢迎加入.
        synchronized(Server.state) { Server.state.message(me["id"].asInt, 0, "周末活动", "点击查看详情", url = "http://pages.example/weekend") }
        val main = AppRun.signIn(phone)
        // The system messages entry sits on the order tab.
        AppRun.click(main.findViewById<View>(R.id.tab_order).findViewById(R.id.tab_btn_container))
        AppRun.click(main.findViewById(R.id.ll_system))
        val messages = AppRun.next()
        assertEquals(SystemMessageActivity::class.java, messages.javaClass)
        val rv = messages.findViewById<RecyclerView>(R.id.rv)
        AppRun.waitFor("the messages") { rows(rv).containsAll(listOf("周末活动", "欢迎加入")) }
        AppRun.click(rv.getChildAt(1)) // the welcome message links to no page
        assertNull(shadowOf(AppRun.app).nextStartedActivity)
        AppRun.click(rv.getChildAt(0))
        val page = AppRun.next()
        assertEquals(WebActivity4::class.java, page.javaClass)
        assertEquals("周末活动", page.findViewById<TextView>(R.id.tv_title).text.toString())
        // The page loads exactly the url stored with the message.
        assertEquals("http://pages.example/weekend", shadowOf(page.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        AppRun.click(messages.findViewById(R.id.tv_right))
        AppRun.waitFor("the list cleared") { toast() == "消息已清空" }
        // Clearing removes every message addressed to this user, and the list reopened after
        // closing this one shows no rows.
        assertTrue(Server.state.messages.none { it.memberId == user().id })
        messages.finish()
        emptyWhenReopened(main.findViewById(R.id.ll_system))
    }

    @Test
    fun logoutReturnsToLoginAndForgetsTheUser() {
        val setting = settings()
        AppRun.click(setting.findViewById(R.id.out))
        // tv_get is the dialog's other button; after it the user is still logged in, and the JPush
        // alias is still the user's id.
        tapInDialog(R.id.tv_get)
        assertEquals(user().id.toString(), JPushInterface.getAlias(AppRun.app))
        AppRun.click(setting.findViewById(R.id.out))
        tapInDialog()
        // Confirming logs out and opens the login screen; no user is stored, the server marks the
        // user offline, and the alias is cleared.
        val login = AppRun.next("the login screen")
        assertEquals(LoginActivity::class.java, login.javaClass)
        assertFalse(LoginUtils.isLogin())
        assertEquals(null, LoginUtils.getUser())
        assertFalse(user().online)
        assertNull(JPushInterface.getAlias(AppRun.app))
    }
}
