/*
 * End-to-end Robolectric tests of the provider flows. Each test seeds accounts and data on the
 * in-process fake server with AppRun.account and AppRun.post, then signs in from the launcher and
 * drives the real activities by clicking views. It follows each screen the app opens with
 * AppRun.next and waits on UI or Server.state conditions with AppRun.waitFor. Each test ends by
 * asserting toasts, view contents and the records in Server.state. Shared helpers seed providers
 * and demands, answer the media picker with temp files, walk view trees for rows and texts, and
 * run the block-then-report menu used by three profile screens.
 */
package com.prireto.yuewan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jzvd.JZVideoPlayerManager
import com.google.gson.JsonObject
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.prireto.yuewan.ui.activity.AuthenticationActivity
import com.prireto.yuewan.ui.activity.IndustryCertificationActivity
import com.prireto.yuewan.ui.activity.JoinServiceActivity
import com.prireto.yuewan.ui.activity.MainActivity
import com.prireto.yuewan.ui.activity.MainActivity2
import com.prireto.yuewan.ui.activity.RecordVideoActivity
import com.prireto.yuewan.ui.activity.Server2InfoActivity
import com.prireto.yuewan.ui.activity.ShopDeatilActivity2
import com.prireto.yuewan.ui.activity.SkillActivity
import com.prireto.yuewan.ui.activity.SkillInfoActivity
import com.prireto.yuewan.ui.activity.UserProfilesActivity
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
import java.time.Duration

/** Providers: profiles, becoming one, and the provider's own screens, from the app's launcher. */
@RunWith(RobolectricTestRunner::class)
class ProviderJobsTest {
    /**
     * Runs before every test, so each test gets a started server and no video player left over
     * from an earlier test.
     */
    @Before
    fun server() {
        AppRun.startServer()
        // a fresh process has no playing video; the player keeps its current one in statics across tests
        JZVideoPlayerManager.FIRST_FLOOR_JZVD = null
        // Both floors are cleared because the player manager holds them in static fields that
        // outlive a single test's activities.
        JZVideoPlayerManager.SECOND_FLOOR_JZVD = null
    }

    /** A user whose provider application (both videos) the server has approved; returns the login data. */
    private fun provider(phone: String, nick: String = "provider$phone", sex: String = "2") = AppRun.account(phone, nick = nick, sex = sex).also {
        // The application goes straight to the server with both video URLs, skipping the recording
        // screen, so tests that start from an approved provider need no UI for it.
        val r = AppRun.post("Api/Server/applyServer", "token" to it["token"].asString,
            "audit_video" to "http://video-bucket.example/uploads/a.mp4", "skill_video" to "http://video-bucket.example/uploads/s.mp4")
        // check throws with the server's whole reply when status is not 1, so a failed setup stops
        // here instead of surfacing later as a missing screen; also returns the account's login
        // data, not this reply.
        check(r["status"].asInt == 1) { r.toString() }
    }

    /** A demand [customer] posts (deposit unpaid), as the customer's app would; returns the deposit's order_sn. */
    private fun demand(customer: JsonObject, skill: Pair<String, String>, shop: String, isShow: String = "0", shopId: String = "", sex: String = "0") =
        AppRun.post("Api/Requests/addRequests", "token" to customer["token"].asString, "skill_id" to skill.first,
            "skill_name" to skill.second, "shop_name" to shop, "shop_id" to shopId, "start_time" to "1900000000", "duration_time" to "2",
            "request_price" to "100", "need_num" to "1", "sex" to sex, "is_show" to isShow)["data"].asJsonObject["order_sn"].asString

    /** The join screen, opened from the provider's mine tab, once it shows the approved badge. */
    private fun joinScreen(main: Activity): Activity {
        // textView4 on the mine tab opens the join screen, the same tap the first test makes as a
        // plain customer.
        AppRun.click(main.findViewById(R.id.textView4))
        val join = AppRun.next("the join screen")
        // The badge drawable is set only once the provider status has loaded; for a user who is
        // not yet approved the same view goes GONE instead, as the first test checks.
        AppRun.waitFor("the approved badge") { join.findViewById<ImageView>(R.id.iamge).drawable != null }
        return join
    }

    /** The provider's edit screen, reached through the join screen. */
    private fun editScreen(main: Activity): Activity {
        // For an approved provider v_line leads to the edit screen; for a user not yet approved
        // the same view opens the recording screen.
        AppRun.click(joinScreen(main).findViewById(R.id.v_line))
        return AppRun.next("the provider's edit screen")
    }

    /** Once the screen has loaded, taps [opener] until the picker or camera opens (PictureSelector ignores an
     *  opening within 0.8 s of the last one), and answers it with [file], as PictureSelector would. */
    private fun pick(screen: Activity, opener: View, file: File, duration: Long = 0) {
        // Waiting for the screen to settle first keeps its own loading from racing the taps below.
        AppRun.settled()
        // The click sits inside the waited block, so every retry taps again. takeIf ignores any
        // started activity outside the picker's package, so only a picker or camera launch ends
        // the wait.
        val started = AppRun.waitFor("the picker") { AppRun.click(opener)
            shadowOf(screen).nextStartedActivityForResult?.takeIf { it.intent.component!!.className.startsWith("com.luck.") } }
        // Both path and compressPath point at the temp file, and isCompressed is set, so the
        // screen sees the same file whichever path it reads; duration is passed through for video
        // checks such as the skill form's.
        val media = LocalMedia().apply { path = file.path; isCompressed = true; compressPath = file.path; this.duration = duration }
        val data = Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media))
        // Replying to the exact intent that was started keeps its request code, so the screen's
        // onActivityResult routes the media to the slot that opened the picker.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data)
        // Idling lets the upload that the result triggers run before the caller waits on its
        // outcome.
        AppRun.idle()
    }

    /**
     * name becomes the temp file's suffix, so the extension the screens check (".mp4", ".jpg")
     * survives; the content is 64 bytes of the values 0 to 63, and the file is removed when the
     * JVM exits.
     */
    private fun media(name: String) = File.createTempFile("j10", name).apply { writeBytes(ByteArray(64) { it.toByte() }); deleteOnExit() }

    /** The row of a list under [root] that shows [text]. */
    private fun row(root: View, text: String): View = AppRun.waitFor("a row showing $text") { findRow(root, text) }

    /**
     * Depth-first search for a shown TextView whose whole text equals text, returning the item
     * view of the enclosing RecyclerView rather than the TextView itself.
     */
    private fun findRow(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text && v.isShown) {
            var c: View = v
            // Climbs parents until the next one is a RecyclerView; if it reaches the top without
            // meeting one, the match was not inside a list and null is returned.
            while (c.parent is View && c.parent !is RecyclerView) c = c.parent as View
            return if (c.parent is RecyclerView) c else null
        }
        // Children are searched in order and the first non-null result wins, so with two rows
        // showing the same text the earlier one in the tree is returned.
        if (v is ViewGroup) for (i in 0 until v.childCount) findRow(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Reads the most recent toast of the test, so an assertion after an action sees that action's
     * reply only if the action showed one.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Blocks [user] from [page]'s menu (opened by [menu]) and sees the app's [reply], if given; the menu then
     * offers 取消拉黑, and its report entry opens the report screen, which is returned.
     */
    private fun blockThenReport(page: Activity, menu: Int, me: Int, user: Int, reply: String? = null): Activity {
        // Opens the page's overflow menu; menu is iv_right on a provider's page and iv_setting on
        // the other profile screens.
        AppRun.click(page.findViewById(menu))
        // The wait is on the menu entry whose text is 拉黑, so it also proves the user starts out
        // unblocked.
        AppRun.click(AppRun.waitFor("the menu") { page.window.decorView.findViewById<TextView>(R.id.wx)?.takeIf { it.text == "拉黑" } })
        // Success is judged from the server's block record, not from the UI.
        AppRun.waitFor("the block") { Server.state.blocked(me, user) }
        AppRun.settled() // the page has the reply (and has reloaded where it does)
        // Only some pages show a reply toast; the anonymous-customer test passes none and skips
        // this check.
        reply?.let { assertEquals(it, toast()) }
        AppRun.click(page.findViewById(menu))
        // The reopened menu must show the toggled label, proving the page has taken in the new
        // block state.
        assertEquals("取消拉黑", page.findViewById<TextView>(R.id.wx).text.toString())
        // wx2 is the menu's report entry; the returned screen's intent lets callers check which
        // member is being reported.
        AppRun.click(page.findViewById(R.id.wx2))
        return AppRun.next("the report screen")
    }
    /**
     * first throws NoSuchElementException when no user has that phone, so a typo in a test fails
     * loudly.
     */
    private fun user(phone: String) = Server.state.users.first { it.phone == phone }

    /**
     * A plain customer applies through the recording screen with two uploaded videos, and the join
     * screen then shows the approved badge.
     */
    @Test
    fun customerAppliesWithVideosAndThenSeesTheApprovedStatus() {
        AppRun.account("13900000001")
        val main = AppRun.signIn("13900000001")
        AppRun.click(main.findViewById(R.id.textView4))
        val join = AppRun.next("the join screen") as JoinServiceActivity
        // Before applying, the status view is GONE rather than showing a badge.
        AppRun.waitFor("the status") { join.findViewById<View>(R.id.iamge).visibility == View.GONE }
        AppRun.click(join.findViewById(R.id.v_line))
        val record = AppRun.next("the recording screen") as RecordVideoActivity
        AppRun.click(record.findViewById(R.id.logo_in))
        // Submitting with neither video is refused with a toast, and the screen stays open.
        assertEquals("服务审核视频不能为空", toast())
        pick(record, record.findViewById(R.id.add_video), media(".mp4"))
        // audit_video is filled only once the upload has returned, and the second pick must wait
        // for it.
        AppRun.waitFor("the audit video upload") { record.audit_video.isNotBlank() }
        pick(record, record.findViewById(R.id.add_video2), media(".mp4"))
        AppRun.waitFor("the skill video upload") { record.skill_video.isNotBlank() }
        // Exactly two .mp4 files under uploads/ must exist, one per video slot.
        assertEquals(2, Server.state.files.keys.count { it.startsWith("uploads/") && it.endsWith(".mp4") })
        AppRun.click(record.findViewById(R.id.logo_in))
        // The screen finishes once the server replies; the toast and isServer "1" then confirm the
        // approval.
        AppRun.waitFor("the reply") { record.isFinishing }
        assertEquals("入驻审核已通过", toast())
        assertEquals("1", user("13900000001").isServer)
        AppRun.click(main.findViewById(R.id.textView4))
        val again = AppRun.next("the join screen again")
        val badge = AppRun.waitFor("the approved badge") { again.findViewById<ImageView>(R.id.iamge).drawable }
        // createdFromResId proves the badge comes from the verified image resource and not some
        // other drawable.
        assertEquals(R.mipmap.server_img_verified, shadowOf(badge).createdFromResId)
    }

    /**
     * An approved provider lands on MainActivity2 and applies for the skill 摄影 with a video and a
     * certificate.
     */
    @Test
    fun approvedProviderLogsInToTheProviderScreenAndAppliesForASkill() {
        provider("13900000002")
        val main = AppRun.signIn("13900000002")
        assertEquals(MainActivity2::class.java, main.javaClass)
        AppRun.click(main.findViewById(R.id.textView4))
        // v_line2 on the join screen opens the skill list.
        AppRun.click(AppRun.next("the join screen").findViewById(R.id.v_line2))
        val skills = AppRun.next("the skills") as SkillActivity
        AppRun.click(row(skills.window.decorView, "专业技能")) // the category's own row opens no form
        assertNull(shadowOf(AppRun.app).nextStartedActivity)
        AppRun.click(row(skills.window.decorView, "摄影"))
        val info = AppRun.next("the skill form") as SkillInfoActivity
        // Tapping the 专业 level row is what makes the server later store level "3".
        AppRun.click(row(info.window.decorView, "专业"))
        AppRun.click(info.findViewById(R.id.add_video))
        // duration 20000 is handed to the skill form with the video.
        pick(info, info.findViewById(R.id.text2), media(".mp4"), duration = 20000)
        // an upload's URL goes where the latest picker was for: the certificate is picked once the video shows
        AppRun.waitFor("the skill video on the form") { info.findViewById<View>(R.id.add_video2).isShown }
        AppRun.click(info.findViewById(R.id.comit))
        assertEquals("请上传技能水平相关的奖状、奖杯或职业资格证书", toast())
        // The first child of add_iamge is the tile that opens the picker; once the certificate is
        // uploaded the list must hold two children.
        pick(info, info.findViewById<RecyclerView>(R.id.add_iamge).getChildAt(0), media(".jpg"))
        AppRun.waitFor("the certificate on the form") { info.findViewById<RecyclerView>(R.id.add_iamge).childCount == 2 }
        // The description is filled only after the missing-certificate refusal, so the second
        // submit is the first complete one.
        info.findViewById<EditText>(R.id.desc111).setText("十年人像摄影")
        AppRun.click(info.findViewById(R.id.comit))
        AppRun.waitFor("the reply") { info.isFinishing }
        assertEquals("技能「摄影」已通过审核", toast())
        // Worked check: skill 201 at level "3" with one image, since a single URL in img splits on
        // commas to a list of size 1.
        assertEquals(listOf("201", "3", 1), Server.state.skillApplies.single().let { listOf(it.skillId, it.level, it.img.split(",").size) })
        // callActivityOnRestart drives the skill list's onRestart as returning to it would, which
        // is where it reloads the statuses.
        android.app.Instrumentation().callActivityOnRestart(skills) // back on the skills
        AppRun.waitFor("the passed status") { findText(row(skills.window.decorView, "摄影"), "已通过") }
    }

    /**
     * A customer follows and unfollows a provider, is refused a gift for lack of balance, and
     * opens the booking form.
     */
    @Test
    fun customerFollowsAProviderTriesAGiftWithTooLittleBalanceAndOpensBooking() {
        provider("13900000003", nick = "小美")
        AppRun.account("13900000004")
        val main = AppRun.signIn("13900000004")
        AppRun.click(row(main.window.decorView, "小美"))
        val page = AppRun.next("the provider's page") as UserProfilesActivity
        // The follow view gets its compound drawable only after the page's data loads, so the wait
        // doubles as a load check.
        val follow = AppRun.waitFor("the page") { page.findViewById<TextView>(R.id.follow).takeIf { it.compoundDrawables.any { d -> d != null } } }
        AppRun.click(follow)
        AppRun.waitFor("followed") { follow.text.toString() == "已关注" }
        // Each follow tap is checked on the server, and a second tap removes the follow.
        assertTrue(Server.state.follows(user("13900000004").id, user("13900000003").id))
        AppRun.click(follow)
        AppRun.waitFor("unfollowed") { follow.text.toString() == "关注" }
        assertFalse(Server.state.follows(user("13900000004").id, user("13900000003").id))
        AppRun.click(page.findViewById(R.id.gift))
        // The gift list is searched from the root view because it sits in a panel outside the
        // activity's content.
        AppRun.click(row(page.window.decorView.rootView, "跑车"))
        AppRun.click(AppRun.waitFor("the gift dialog") { page.findViewById<View>(R.id.give) })
        // A fresh account has no paid recharge, so giving the gift is refused and no present is
        // recorded.
        AppRun.waitFor("the refusal") { toast() == "金豆不足，请先充值" }
        assertTrue(Server.state.presents.isEmpty())
        // yeta opens the booking form for this provider, which shows their nick in name2.
        AppRun.click(page.findViewById(R.id.yeta))
        val booking = AppRun.next("the booking form")
        AppRun.waitFor("the provider on the booking form") { booking.findViewById<TextView>(R.id.name2).text == "小美" }
    }

    /**
     * A provider sees a paid demand on the home tab, signs up for it once, and opens its venue.
     */
    @Test
    fun providerSeesAnOpenDemandAndGrabsIt() {
        // Only paid demands are listed (see the quality-life test), so the deposit is marked paid
        // first; markPaid returns true when it finds the order.
        assertTrue(Server.markPaid(demand(AppRun.account("13900000005", nick = "顾客甲"), "103" to "吃饭", "正弘城", shopId = "v1002", sex = "2")))
        provider("13900000006")
        val main = AppRun.signIn("13900000006") as FragmentActivity
        val home = main.supportFragmentManager.findFragmentById(R.id.fm_home)!!.requireView()
        val card = row(home, "正弘城")
        // sex "2" with need_num "1" is rendered as 1位女生 on the card.
        assertEquals("1位女生", card.findViewById<TextView>(R.id.qf).text.toString())
        AppRun.click(card.findViewById(R.id.qiangdan))
        AppRun.waitFor("the reply") { toast() == "报名成功，等待对方选择" }
        // One apply is recorded, and it belongs to this provider.
        assertEquals(user("13900000006").id, Server.state.requests.single().applies.single().serverId)
        // After the reply the list reloads and the button's label changes, so the row is looked up
        // again instead of reusing the old card.
        val grabbed = AppRun.waitFor("the reloaded row") { row(home, "正弘城").findViewById<TextView>(R.id.qiangdan).takeIf { it.text == "已参抢" } }
        AppRun.click(grabbed)
        // Tapping the relabeled button must not add a second apply.
        assertEquals(1, Server.state.requests.single().applies.size)
        AppRun.click(row(home, "正弘城").findViewById(R.id.tv_address))
        val venue = AppRun.next("the venue") as ShopDeatilActivity2
        // The venue screen loads its details from shop id v1002, which the demand was posted with.
        AppRun.waitFor("the venue's details") { findText(venue.window.decorView, "郑州市金水区花园路128号") }
    }

    /**
     * The login view on each home screen switches mode: the provider screen finishes and
     * MainActivity opens, and MainActivity's login view goes back to MainActivity2.
     */
    @Test
    fun switchingBetweenProviderAndCustomerMode() {
        provider("13900000007")
        val provider = AppRun.signIn("13900000007") as FragmentActivity
        AppRun.click(provider.supportFragmentManager.findFragmentById(R.id.fm_home)!!.requireView().findViewById(R.id.login))
        assertTrue(provider.isFinishing)
        val customer = AppRun.next("the customer screen")
        assertEquals(MainActivity::class.java, customer.javaClass)
        AppRun.click(customer.findViewById(R.id.login))
        assertEquals(MainActivity2::class.java, AppRun.next("the provider screen").javaClass)
    }

    /**
     * A customer blocks a provider from the provider's page, then files a report of type 虚假资料.
     */
    @Test
    fun customerBlocksAndReportsAProviderFromTheirPage() {
        provider("13900000008", nick = "小丽")
        AppRun.account("13900000009")
        val main = AppRun.signIn("13900000009")
        AppRun.click(row(main.window.decorView, "小丽"))
        val page = AppRun.next("the provider's page") as UserProfilesActivity
        AppRun.waitFor("the page") { page.findViewById<TextView>(R.id.follow).compoundDrawables.any { it != null } }
        val me = user("13900000009").id; val her = user("13900000008").id
        val inform = blockThenReport(page, R.id.iv_right, me, her, "已拉黑")
        // Submitting with no report type chosen is refused with a toast.
        AppRun.click(inform.findViewById(R.id.tv_right))
        assertEquals("举报类型不能为空", toast())
        AppRun.click(row(inform.window.decorView, "虚假资料"))
        inform.findViewById<EditText>(R.id.et_content).setText("照片与本人不符")
        AppRun.click(inform.findViewById(R.id.tv_right))
        AppRun.waitFor("the report") { Server.state.complaints.isNotEmpty() }
        val c = Server.state.complaints.single()
        // Worked check: the 虚假资料 row is type "3", the reported member is the provider, and the
        // reporter is the customer, all stored as strings.
        assertEquals(listOf("3", her.toString(), me.toString()), listOf(c["type_id"], c["complaint_member_id"], c["member_id"]))
        // The provider was created with sex "2", so an empty server list for sex "2" shows that
        // blocking hides her from this customer.
        assertTrue(AppRun.post("Api/Index/get_server_list", "token" to user("13900000009").token, "sex" to "2")["data"].asJsonArray.isEmpty)
    }

    /**
     * A provider sees an unpaid demand appear once paid, then turns off quality-life orders and
     * the demand drops out of the list.
     */
    @Test
    fun providerTurnsOffQualityLifeOrdersAndNoLongerSeesSuchDemands() {
        // The demand stays unpaid here, so the first load finds nothing.
        val sn = demand(AppRun.account("13900000010", nick = "顾客乙"), "101" to "看电影", "影城")
        provider("13900000011")
        val main = AppRun.signIn("13900000011") as FragmentActivity
        val home = main.supportFragmentManager.findFragmentById(R.id.fm_home)!!.requireView()
        AppRun.settled() // the first load's empty reply is in
        // kon is the empty-state view, visible while no demand is listed.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.kon).visibility)
        // the deposit is paid: within the 10 s poll the new-demand badge shows, and tapping it shows the demand
        assertTrue(Server.markPaid(sn))
        // idleFor advances the main looper's clock by 10 s, which runs the polling callback that
        // checks for new demands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        AppRun.waitFor("the new-demand badge") { home.findViewById<View>(R.id.ts9).visibility == View.VISIBLE }
        // Tapping the badge reloads the list, which now holds the paid demand.
        AppRun.click(home.findViewById(R.id.ts9))
        row(home, "影城")
        AppRun.click(home.findViewById(R.id.order_setting))
        val settings = AppRun.next("the order settings")
        val life = settings.findViewById<TextView>(R.id.server_life_status)
        // The status view's drawable appears once the settings have loaded.
        AppRun.waitFor("the settings") { life.compoundDrawables.any { it != null } }
        AppRun.click(life)
        val confirm = AppRun.waitFor("the confirmation") { ShadowDialog.getLatestDialog() }
        // Turning the switch off asks for confirmation in a dialog, read here from the latest
        // dialog shown.
        assertEquals("确定关闭品质生活吗", confirm.findViewById<TextView>(R.id.tv_title2).text.toString())
        AppRun.click(confirm.findViewById(R.id.tv_yes))
        AppRun.waitFor("the reply") { toast() == "设置成功" }
        // The server now stores lifeStatus "0" for this provider.
        assertEquals("0", user("13900000011").lifeStatus)
        home.findViewById<View>(R.id.ts9).let { AppRun.click(it) }
        // After the reload the empty state is back, so the skill-101 demand is no longer offered
        // to this provider.
        AppRun.waitFor("the demand gone") { home.findViewById<View>(R.id.kon).visibility == View.VISIBLE }
    }

    /**
     * A provider changes their signature through the profile form and sees it on their own page.
     */
    @Test
    fun providerEditsTheirSignatureAndSeesItOnTheirPage() {
        provider("13900000012")
        val main = AppRun.signIn("13900000012")
        val edit = editScreen(main)
        AppRun.click(edit.findViewById(R.id.edit))
        val info = AppRun.next("the profile form")
        // name2 shows the default nick that provider() gives, provider followed by the phone, once
        // the form's data is in.
        AppRun.waitFor("the form's data") { info.findViewById<TextView>(R.id.name2).text.toString() == "provider13900000012" }
        AppRun.click(info.findViewById(R.id.autograph))
        // The signature screen is started for a result; AppRun.open brings up that started intent
        // as a live activity.
        val started = shadowOf(info).nextStartedActivityForResult
        val sign = AppRun.open(started.intent)
        sign.findViewById<EditText>(R.id.text).setText("周末有空，欢迎预约")
        AppRun.click(sign.findViewById(R.id.tv_right))
        // The sign screen's result code and intent are handed back to the form by hand, since the
        // test opened the screen itself.
        shadowOf(info).receiveResult(started.intent, shadowOf(sign).resultCode, shadowOf(sign).resultIntent)
        AppRun.click(info.findViewById(R.id.tv_right))
        // The save is judged from the stored signature on the server.
        AppRun.waitFor("the save") { user("13900000012").signature == "周末有空，欢迎预约" }
        AppRun.click(main.findViewById(R.id.my_info))
        val page = AppRun.next("the provider's own page")
        page.findViewById<ViewPager>(R.id.viewpager2).currentItem = 1 // swipe from the video page to the data page
        AppRun.waitFor("the signature") { findText(page.window.decorView, "周末有空，欢迎预约") }
    }

    /**
     * A received present shows as heat 20 in the provider's growth screen, in the heat history and
     * in the level rules.
     */
    @Test
    fun providerSeesTheHeatOfAReceivedGiftInTheirGrowth() {
        provider("13900000013")
        val fan = AppRun.account("13900000014", nick = "粉丝丙")["token"].asString
        AppRun.post("Api/User/recharge_gold_bean", "token" to fan, "combo_id" to "1", "payment_method" to "1")
        // Marking the recharge's bill paid gives the fan the balance that giving present 3 needs.
        assertTrue(Server.markPaid(Server.state.bills.keys.last()))
        val gift = AppRun.post("Api/Index/givePresent", "token" to fan, "to_member_id" to user("13900000013").id.toString(), "present_id" to "3")
        // The reply is the assertion message, so a refusal shows the server's reason.
        assertEquals(gift.toString(), 1, gift["status"].asInt)
        val main = AppRun.signIn("13900000013")
        val join = joinScreen(main)
        AppRun.click(join.findViewById(R.id.tv_right))
        val grow = AppRun.next("the growth screen")
        // One present 3 shows as heat 20.
        AppRun.waitFor("the heat") { grow.findViewById<TextView>(R.id.hot2).text.toString() == "20" }
        AppRun.click(grow.findViewById(R.id.hot))
        val heat = AppRun.next("the heat history")
        row(heat.window.decorView, "收到粉丝丙的礼物「香水」")
        // dj opens the level rules, which show how much experience remains before LV.2.
        AppRun.click(grow.findViewById(R.id.dj))
        val rank = AppRun.next("the level rules")
        AppRun.waitFor("the level") { rank.findViewById<TextView>(R.id.desc).text.toString() == "距离LV.2还差80经验值" }
    }

    /**
     * A provider opens the customers of an anonymous demand and a named one; the anonymous
     * customer is masked but can still be blocked and reported.
     */
    @Test
    fun providerViewsTheNamedOrAnonymousCustomerOfADemandAndBlocksOne() {
        assertTrue(Server.markPaid(demand(AppRun.account("13900000015", nick = "顾客丁"), "102" to "逛街", "商场")))
        // is_show "1" marks this demand as anonymous; the 商场 demand keeps the default "0".
        assertTrue(Server.markPaid(demand(AppRun.account("13900000027", nick = "顾客庚"), "102" to "逛街", "酒吧", isShow = "1")))
        provider("13900000016")
        val main = AppRun.signIn("13900000016") as FragmentActivity
        val home = main.supportFragmentManager.findFragmentById(R.id.fm_home)!!.requireView()
        // an anonymous demand masks its customer in the list and on the page the avatar opens
        AppRun.click(row(home, "酒吧").also { assertTrue(findText(it, "**") != null) }.findViewById(R.id.head))
        val masked = AppRun.next("the anonymous customer's profile")
        // The credit line appears once the profile has loaded.
        AppRun.waitFor("the profile") { masked.findViewById<TextView>(R.id.credit).text.toString() == "信用积分:  100" }
        // No text on the masked page may contain the customer's nick; AppRun.describe gives the
        // failure message.
        assertFalse(AppRun.describe(masked), AppRun.texts(masked.window.decorView).any { "顾客庚" in it })
        val me = user("13900000016").id; val hidden = user("13900000027").id
        // The report screen carries the hidden customer's real id, so masking changes only what is
        // shown, not whom the actions target. No reply toast is checked for this page.
        assertEquals(hidden.toString(), blockThenReport(masked, R.id.iv_setting, me, hidden).intent.getStringExtra("member_id"))
        home.findViewById<RecyclerView>(R.id.rv).scrollToPosition(2) // scroll down to the second demand
        AppRun.click(row(home, "商场").findViewById(R.id.head))
        val other = AppRun.next("the customer's profile")
        AppRun.waitFor("the profile") { other.findViewById<TextView>(R.id.credit).text.toString() == "信用积分:  100" }
        assertTrue(findText(other.window.decorView, "顾客丁") != null)
        AppRun.click(other.findViewById(R.id.iv_setting))
        AppRun.click(AppRun.waitFor("the menu") { other.window.decorView.findViewById<TextView>(R.id.wx)?.takeIf { it.text == "拉黑" } })
        // The named customer's page blocks the same way, checked only on the server.
        AppRun.waitFor("the block") { Server.state.blocked(me, user("13900000015").id) }
    }

    /**
     * A provider is refused for a 17-digit ID number, then passes with 18 digits, after which the
     * identity form is locked.
     */
    @Test
    fun providerPassesIdentityVerificationAfterAMistypedIdNumber() {
        provider("13900000017")
        val main = AppRun.signIn("13900000017")
        AppRun.click(main.findViewById(R.id.v_line5))
        val auth = AppRun.next("the identity form") as AuthenticationActivity
        pick(auth, auth.findViewById(R.id.idcard_front1), media(".jpg"))
        // Each photo slot is waited on separately before the next pick, as with the two videos.
        AppRun.waitFor("the front photo upload") { auth.idcard_front.isNotBlank() }
        pick(auth, auth.findViewById(R.id.idcard_back2), media(".jpg"))
        AppRun.waitFor("the back photo upload") { auth.idcard_back.isNotBlank() }
        auth.findViewById<EditText>(R.id.et_name).setText("张三")
        auth.findViewById<EditText>(R.id.et_id).setText("41010519900101123")
        AppRun.click(auth.findViewById(R.id.commit))
        // The wait needs both the refusal toast and commit being enabled again, so the retry below
        // is not tapped while the button is still disabled.
        AppRun.waitFor("the refusal") { toast() == "审核未通过：身份证号格式不正确" && auth.findViewById<View>(R.id.commit).isEnabled }
        // A refused check is stored with status "2".
        assertEquals("2", user("13900000017").identity!!.status)
        auth.findViewById<EditText>(R.id.et_id).setText("410105199001011234")
        AppRun.click(auth.findViewById(R.id.commit))
        AppRun.waitFor("the approval") { auth.isFinishing }
        assertEquals("实名认证已通过", toast())
        AppRun.click(main.findViewById(R.id.v_line5))
        val again = AppRun.next("the identity page again")
        // Reopening the form after approval hides commit.
        AppRun.waitFor("the locked form") { again.findViewById<View>(R.id.commit).visibility == View.GONE }
    }

    /**
     * A provider adds a video to their collection and deletes it, and the server removes both the
     * record and the file.
     */
    @Test
    fun providerAddsAVideoToTheirCollectionAndDeletesIt() {
        provider("13900000018")
        val main = AppRun.signIn("13900000018")
        val edit = editScreen(main)
        AppRun.click(edit.findViewById(R.id.more))
        val videos = AppRun.next("the video collection")
        val rv = videos.findViewById<RecyclerView>(R.id.rv)
        pick(videos, videos.findViewById(R.id.tv_right), media(".mp4"))
        // The tile's delete icon exists only once the list shows the uploaded video.
        val tile = AppRun.waitFor("the new video") { rv.getChildAt(0)?.findViewById<View>(R.id.iv_del) }
        val v = Server.state.videos.single()
        assertEquals("1", v.type)
        val key = Server.state.files.keys.single { it.startsWith("uploads/") }
        // The stored URL is the fixed storage prefix followed by the key of the single uploaded
        // file.
        assertEquals("http://oss-bucket.example/$key", v.url)
        AppRun.click(tile)
        AppRun.click(AppRun.waitFor("the confirmation") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_yes) })
        // Deleting also empties the server's file store, not only the video list.
        AppRun.waitFor("the deletion") { toast() == "删除成功" && Server.state.files.isEmpty() }
        assertTrue(Server.state.videos.isEmpty())
    }

    /**
     * Searching by nick_id opens UserProfilesActivity for a provider and Server2InfoActivity for a
     * plain user, whose page can also block and report.
     */
    @Test
    fun searchByIdOpensAProvidersPageOrAPlainUsersPage() {
        val pro = provider("13900000019", nick = "达人戊")
        val plain = AppRun.account("13900000020", nick = "路人己")
        AppRun.account("13900000021")
        val search = AppRun.search(AppRun.signIn("13900000021"), pro["nick_id"].asString)
        assertEquals(UserProfilesActivity::class.java, AppRun.next("the provider's page").javaClass)
        // The second search reuses the same search screen with a new id.
        search.findViewById<EditText>(R.id.seach2).setText(plain["nick_id"].asString)
        AppRun.click(search.findViewById(R.id.seach))
        val page = AppRun.next("the user's page")
        assertEquals(Server2InfoActivity::class.java, page.javaClass)
        AppRun.waitFor("the user's data") { findText(page.window.decorView, "路人己") }
        AppRun.settled() // the block state has loaded
        val me = user("13900000021").id; val her = user("13900000020").id
        // The report screen must target the plain user, passed in the member_id extra.
        assertEquals(her.toString(), blockThenReport(page, R.id.iv_setting, me, her, "已拉黑").intent.getStringExtra("member_id"))
    }

    /**
     * A provider passes industry certification, and the edit page's label changes from unverified
     * to verified.
     */
    @Test
    fun providerPassesIndustryCertificationAndTheirEditPageSaysSo() {
        provider("13900000022")
        val main = AppRun.signIn("13900000022")
        val edit = editScreen(main)
        val work = AppRun.waitFor("the page") { edit.findViewById<TextView>(R.id.work).takeIf { it.text == "行业未认证" } }
        AppRun.click(work)
        val career = AppRun.next("the industry form") as IndustryCertificationActivity
        AppRun.click(career.findViewById(R.id.commit))
        // Submitting before an industry is chosen is refused with a toast.
        assertEquals("选择行业", toast())
        AppRun.settled() // the industry list has loaded
        AppRun.click(career.findViewById(R.id.check))
        val wheel = findPicker(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Setting the wheel to 2 and confirming puts 模特 on the form, and the server later records
        // career id "3".
        wheel.value = 2
        val picker = wheel.rootView
        // The text view reading 请选择 in the picker dialog is tapped to confirm the wheel's choice.
        AppRun.click(findText(picker, "请选择")!!)
        assertEquals("模特", career.findViewById<TextView>(R.id.check).text.toString())
        pick(career, career.findViewById(R.id.iamge), media(".jpg"))
        AppRun.waitFor("the certificate upload") { career.career_img.isNotBlank() }
        AppRun.click(career.findViewById(R.id.commit))
        AppRun.waitFor("the approval") { toast() == "职业认证已通过" }
        assertEquals("3", user("13900000022").career!!.careerId)
        // The form is finished by hand so the edit page can be restarted, which reloads its label.
        career.finish()
        android.app.Instrumentation().callActivityOnRestart(edit) // back on the edit page
        AppRun.waitFor("the certified label") { edit.findViewById<TextView>(R.id.work).text == "行业已认证" }
    }

    /**
     * Depth-first search returning the first NumberPicker under v, or null when there is none.
     */
    private fun findPicker(v: View): android.widget.NumberPicker? = when (v) {
        is android.widget.NumberPicker -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findPicker(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * The guide list shows its entries with a Q: prefix, and the opened article's title has no
     * prefix.
     */
    @Test
    fun providerReadsTheOrderTakingGuide() {
        provider("13900000023")
        val main = AppRun.signIn("13900000023")
        AppRun.click(main.findViewById(R.id.Strategy))
        val guide = AppRun.next("the guide list")
        row(guide.window.decorView, "Q:接单攻略")
        AppRun.click(row(guide.window.decorView, "Q:提升信用分"))
        val article = AppRun.next("the article")
        AppRun.waitFor("the article's title") { article.findViewById<TextView>(R.id.tv_title).text == "提升信用分" }
    }

    /**
     * A customer sees a provider's industry certification and received present on the provider's
     * data page.
     */
    @Test
    fun customerSeesAProvidersCertificationAndReceivedGiftsOnTheirDataPage() {
        val pro = provider("13900000024", nick = "小雅")
        // Applying for career 1 straight on the server is enough for the page to show 行业已认证.
        AppRun.post("Api/Server/applyCareer", "token" to pro["token"].asString, "career_id" to "1", "career_img" to "http://oss-bucket.example/uploads/c.jpg")
        val fan = AppRun.account("13900000025")["token"].asString
        AppRun.post("Api/User/recharge_gold_bean", "token" to fan, "combo_id" to "1", "payment_method" to "1")
        assertTrue(Server.markPaid(Server.state.bills.keys.last()))
        // Present 2 is given after the fan's recharge is paid, so it can appear on the page.
        AppRun.post("Api/Index/givePresent", "token" to fan, "to_member_id" to user("13900000024").id.toString(), "present_id" to "2")
        AppRun.account("13900000026")
        val main = AppRun.signIn("13900000026")
        AppRun.click(row(main.window.decorView, "小雅"))
        val page = AppRun.next("the provider's page") as UserProfilesActivity
        page.findViewById<ViewPager>(R.id.viewpager2).currentItem = 1 // swipe to the profile page
        AppRun.waitFor("the certification") { findText(page.window.decorView, "行业已认证") }
        // The provider's nick_id is shown with an ID: prefix among the page's texts.
        assertTrue(AppRun.texts(page.window.decorView).contains("ID:" + pro["nick_id"].asString))
        row(page.window.decorView, "棒棒糖")
    }

    /**
     * Unlike findRow, returns the matching shown TextView itself, inside a list or not, and null
     * when there is none, so it also serves as a waitFor condition.
     */
    private fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
