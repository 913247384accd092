/*
 * Drives the guild flows through the app's real screens under Robolectric, against an in-process
 * Server whose state the tests read back to check what the screens sent. Each test reaches the
 * guild entry through myGuild. The tests expect it to open the step-one form when the owner has no
 * guild, the review page for a refused application, and the guild home once a guild exists. The
 * helpers guild, join and completedOrder seed guilds, members and orders through the HTTP API
 * rather than the UI, so the list screens are checked against data the server already holds.
 * Uploads are answered by handing PictureSelector results back to the activity that asked for
 * them.
 */
package com.prireto.yuewan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.ui.activity.ApproveActivity
import com.prireto.yuewan.ui.activity.SocietyIncomeActivity
import com.prireto.yuewan.ui.activity.SocietyPeopleActivity
import com.prireto.yuewan.ui.activity.SocietyUnion2Activity
import com.prireto.yuewan.ui.activity.SocietyUnionActivity
import com.prireto.yuewan.ui.activity.UnionEnterActivity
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

/** Guilds, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class GuildJobsTest {
    /**
     * Runs before each test, so every test talks to a started server.
     */
    @Before
    fun server() = AppRun.startServer()

    /**
     * Owns the guild in every test: myGuild signs it in by default and guild creates the guild
     * under its token.
     */
    private val owner = "13800000031"

    /** Signs [owner] in (or uses [main]), opens the "me" tab, waits for the profile and taps "my guild". */
    private fun myGuild(main: Activity = AppRun.signIn(owner)): Activity {
        // The fragment view is taken before the tab is shown; the !! fails the test if the layout
        // has no fm_me fragment.
        val view = (main as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fm_me)!!.requireView()
        // Clearing the name means the wait below only passes once the profile is filled in again
        // after the tab tap, not from a name left over from an earlier visit.
        view.findViewById<TextView>(R.id.name).text = ""
        AppRun.click(main.findViewById<View>(R.id.tab_me).findViewById(R.id.tab_btn_container))
        AppRun.waitFor("the profile") { view.findViewById<TextView>(R.id.name).text.isNotEmpty() }
        AppRun.click(view.findViewById(R.id.gh))
        // The tests assert which activity this is, because it depends on the owner's guild state.
        return AppRun.next()
    }

    /**
     * Null when no toast has shown yet; the toString turns the CharSequence into a String for
     * assertEquals.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * Idles before each read, so repeated calls inside a wait read rows bound since the last call.
     */
    private fun rows(rv: RecyclerView): List<String> { AppRun.idle(); return AppRun.texts(rv) }
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /**
     * The ten create_guild parameters of a complete application, keyed by the server's field
     * names. The refused-application test drops id_photo_two from it to get an incomplete one.
     */
    private val form = arrayOf("name" to "星光公会", "wechat" to "xg_wx", "address" to "郑州市金水区", "contacts" to "张三",
        "mobile" to "13800000039", "true_name" to "张三", "certificate_type" to "身份证", "id_card" to "410105199001011234",
        "id_photo_one" to "http://oss-bucket.example/a.jpg", "id_photo_two" to "http://oss-bucket.example/b.jpg")

    /** Creates [owner]'s guild through the server, as the two steps send it; returns its invitation code. */
    private fun guild(): String {
        val token = AppRun.account(owner)["token"].asString
        // The spread passes every form pair after the token, in one request.
        AppRun.post("Api/User/create_guild", "token" to token, *form)
        // Takes the newest guild as the one just created; its code is what join registers members
        // with.
        return Server.state.guilds.last().code
    }

    /** Registers [phone] with [code]; a [provider] also passes the provider application. */
    private fun join(phone: String, nick: String, code: String, provider: Boolean = true): JsonObject {
        // The type "1" code is recorded by the server, so lastSmsCode can read it back; the !!
        // fails the test if none was recorded.
        AppRun.post("Api/Public/smsCode", "mobile" to phone, "type" to "1")
        val data = AppRun.post("Api/Public/register", "phone" to phone, "verifyCode" to Server.lastSmsCode(phone)!!,
            "password" to "secret1", "repassword" to "secret1", "nick_name" to nick, "photo_path" to "http://images.example/$phone.jpg",
            "birthday" to "1996-03-03", "sex" to "2", "invitation_code" to code).getAsJsonObject("data")
        // With provider false the user stays an ordinary customer, which the members test uses to
        // check that such users are left out.
        if (provider) AppRun.post("Api/Server/applyServer", "token" to data["token"].asString,
            "audit_video" to "http://images.example/a.mp4", "skill_video" to "http://images.example/s.mp4")
        // Callers read id and token from this register reply.
        return data
    }

    /** A customer's order of [provider] for [price], paid, served and completed. */
    private fun completedOrder(customer: String, provider: JsonObject, price: String) {
        // The reply's data is the order's serial, which markPaid and the lookup below take.
        val sn = AppRun.post("Api/Order/addOrder", "token" to customer, "server_id" to provider["id"].asString, "skill_id" to "101",
            "start_time" to "2030-01-01 10:00", "duration_time" to "2", "price" to price)["data"].asString
        assertTrue(Server.markPaid(sn))
        // The order calls that follow take the numeric id, not the serial, so it is looked up in
        // server state.
        val id = Server.state.orders.first { it.sn == sn }.id.toString()
        val p = provider["token"].asString
        // The provider confirms and then starts the paid order before the customer completes it; a
        // status of 1 on completion shows that the server accepted the whole sequence.
        AppRun.post("Api/Order/serverConfirm", "token" to p, "order_id" to id)
        AppRun.post("Api/Order/orderStart", "token" to p, "order_id" to id)
        assertEquals(1, AppRun.post("Api/Order/orderComplete", "token" to customer, "order_id" to id)["status"].asInt)
    }

    /** Answers the gallery [host] opened with one picked, compressed image, and waits for its upload. */
    private fun pickImage(host: Activity) {
        // The intent the host started for the gallery; receiveResult must be given this same
        // intent to deliver the pick.
        val gallery = AppRun.waitFor("the gallery") { shadowOf(AppRun.app).nextStartedActivity }
        val file = File.createTempFile("pick", ".jpg").apply { writeBytes(byteArrayOf(5, 6, 7)); deleteOnExit() }
        // Path and compressPath both name the temp file and isCompressed is set, so a compressed
        // pick resolves to a file that exists.
        val media = LocalMedia().apply { path = file.path; compressPath = file.path; isCompressed = true }
        // Counting files first lets the wait detect exactly one new upload, whatever earlier tests
        // or steps stored.
        val before = Server.state.files.size
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        AppRun.waitFor("the upload") { Server.state.files.size > before }
        // Waits for the host's progress dialog to close before the next tap; the !! fails the test
        // if the host has no dialog_main.
        AppRun.waitFor("the upload's end") { !(host as BaseActivity).dialog_main!!.isShowing }
    }

    /**
     * Depth-first search for a TextView whose text matches exactly. Unlike find in HomeJobsTest it
     * also searches hidden views, and it returns null when nothing matches.
     */
    private fun textView(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        // Stops at the first child subtree with a match, so an earlier child wins over a later
        // one.
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aGuildIsCreatedInTwoStepsAndItsHomeOpens() {
        AppRun.account(owner)
        // main is kept so the second myGuild call at the end reuses the same signed-in activity.
        val main = AppRun.signIn(owner)
        val step1 = myGuild(main)
        assertEquals(SocietyUnionActivity::class.java, step1.javaClass)
        type(step1, R.id.name, "星光公会"); type(step1, R.id.wx_num, "xg_wx"); type(step1, R.id.adr, "郑州市金水区")
        type(step1, R.id.people, "张三"); type(step1, R.id.phone, "13800000039")
        // Submits step one with all five fields filled, which opens step two.
        AppRun.click(step1.findViewById(R.id.logo_in))
        val step2 = AppRun.next()
        assertEquals(SocietyUnion2Activity::class.java, step2.javaClass)
        type(step2, R.id.name, "张三")
        AppRun.settled() // the certificate types have come
        // Clicking inside the block taps the field again each time the block runs, so a tap made
        // before the certificate types arrived is followed by another. The block yields the picker
        // dialog only once it is showing.
        val picker = AppRun.waitFor("the certificate types") {
            AppRun.click(step2.findViewById(R.id.wx_num)); ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // The label is found in the dialog's own view tree; the !! fails the test if the dialog
        // does not show it.
        AppRun.click(textView(picker.window!!.decorView, "请选择")!!)
        assertEquals("身份证", step2.findViewById<TextView>(R.id.wx_num).text.toString())
        type(step2, R.id.adr, "410105199001011234")
        AppRun.click(step2.findViewById(R.id.id_image))
        pickImage(step2)
        Thread.sleep(900) // the gallery ignores a second open within 0.8 s, as a double tap
        AppRun.click(step2.findViewById(R.id.id_image2))
        pickImage(step2)
        // Ticks the guild agreement; without it step two refuses to submit, as the next test
        // shows.
        AppRun.click(step2.findViewById(R.id.iv_check))
        AppRun.click(step2.findViewById(R.id.logo_in))
        val approve = AppRun.next("the review page")
        assertEquals(ApproveActivity::class.java, approve.javaClass)
        // Submitting finishes both form steps, so Back from the review page does not return to
        // them.
        assertTrue(step1.isFinishing && step2.isFinishing)
        val guild = Server.state.guilds.single()
        assertEquals("2", guild.status)
        // Expects the front photo, uploaded first, to be stored under the file key that sorts
        // first.
        assertEquals("http://oss-bucket.example/" + Server.state.files.keys.sorted()[0], guild.fields["id_photo_one"])

        // The guild now exists, so the same entry is expected to open the guild home instead of
        // the form.
        val home = myGuild(main)
        assertEquals(UnionEnterActivity::class.java, home.javaClass)
        assertEquals(guild.code, home.findViewById<TextView>(R.id.code).text.toString())
    }

    @Test
    fun aStepWithAMissingFieldIsRefused() {
        AppRun.account(owner)
        val step1 = myGuild()
        type(step1, R.id.name, "星光公会"); type(step1, R.id.wx_num, "xg_wx"); type(step1, R.id.adr, "郑州市金水区")
        type(step1, R.id.people, "张三")
        AppRun.click(step1.findViewById(R.id.logo_in))
        // Submitting with an empty contact phone is refused with a toast and no page opens.
        assertEquals("联系电话不能为空", toast())
        // This number differs from the one accepted below only in its second digit, and the form
        // refuses it as a phone format.
        type(step1, R.id.phone, "12800000039")
        AppRun.click(step1.findViewById(R.id.logo_in))
        assertEquals("请输入如正确手机号", toast())
        // Neither refusal started an activity.
        assertNull(shadowOf(AppRun.app).nextStartedActivity)

        type(step1, R.id.phone, "13800000039")
        AppRun.click(step1.findViewById(R.id.logo_in))
        val step2 = AppRun.next()
        type(step2, R.id.name, "张三")
        // Step two checks the agreement tick before the certificate type, so the two toasts arrive
        // in that order.
        AppRun.click(step2.findViewById(R.id.logo_in))
        assertEquals("请勾选公会协议", toast())
        AppRun.click(step2.findViewById(R.id.iv_check))
        AppRun.click(step2.findViewById(R.id.logo_in))
        assertEquals("请选择证件类型", toast())
        // No refused step reached the server.
        assertTrue(Server.state.guilds.isEmpty())
    }

    @Test
    fun aRefusedApplicationShowsItsCauseAndCanBeRedone() {
        val token = AppRun.account(owner)["token"].asString
        // The server still replies with status 0 to this submission without the back photo, and
        // the review page then shows the refusal and its cause.
        val reply = AppRun.post("Api/User/create_guild", "token" to token, *form.filter { it.first != "id_photo_two" }.toTypedArray())
        assertEquals(0, reply["status"].asInt)
        val approve = myGuild()
        assertEquals(ApproveActivity::class.java, approve.javaClass)
        assertEquals("资料审核未通过", approve.findViewById<TextView>(R.id.state).text.toString())
        assertEquals("原因:未填写证件反面照", approve.findViewById<TextView>(R.id.cause).text.toString())
        // The redo button on the review page leads back to step one of the form.
        AppRun.click(approve.findViewById(R.id.next))
        assertEquals(SocietyUnionActivity::class.java, AppRun.next().javaClass)
    }

    @Test
    fun providersWhoRegisteredWithTheCodeAreMembers() {
        val code = guild()
        join("13800000032", "成员小美", code)
        // Registers with the same code but is not a provider.
        join("13800000033", "普通顾客", code, provider = false)
        val home = myGuild()
        assertEquals(UnionEnterActivity::class.java, home.javaClass)
        AppRun.click(home.findViewById(R.id.member))
        val people = AppRun.next()
        assertEquals(SocietyPeopleActivity::class.java, people.javaClass)
        val rv = people.findViewById<RecyclerView>(R.id.rv)
        AppRun.waitFor("the members") { rows(rv).contains("成员小美") }
        // Checked only after the wait has shown the member, so the absence is read from a loaded
        // list.
        assertFalse(rows(rv).contains("普通顾客"))
    }

    @Test
    fun incomeListsTheMembersCompletedOrdersAndTheKeywordNarrowsIt() {
        val code = guild()
        val a = join("13800000032", "成员小美", code)
        val b = join("13800000034", "成员阿强", code)
        val customer = AppRun.account("13800000035")["token"].asString
        completedOrder(customer, a, "200")
        completedOrder(customer, b, "300")
        // A third order that is never paid or completed; its price must not appear in the income
        // list.
        AppRun.post("Api/Order/addOrder", "token" to customer, "server_id" to a["id"].asString, "skill_id" to "101",
            "start_time" to "2030-01-02 10:00", "duration_time" to "2", "price" to "500")
        AppRun.click(myGuild().findViewById(R.id.income))
        val income = AppRun.next()
        assertEquals(SocietyIncomeActivity::class.java, income.javaClass)
        val rv = income.findViewById<RecyclerView>(R.id.rv)
        AppRun.waitFor("the income") { rows(rv).containsAll(listOf("成员小美", "200", "成员阿强", "300")) }
        assertFalse(rows(rv).contains("500"))
        // The keyword filter is checked through the API directly, using the owner's token from
        // server state.
        val narrowed = AppRun.post("Api/User/guild_income_list", "token" to Server.state.users.first { it.phone == owner }.token,
            "keyword" to "阿强").getAsJsonArray("data")
        assertEquals(listOf("成员阿强"), narrowed.map { it.asJsonObject["nick_name"].asString })
    }
}
