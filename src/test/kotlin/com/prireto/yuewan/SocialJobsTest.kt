/*
 * Drives the app under Robolectric against the in-process server to check its social features end
 * to end: publishing posts with images or a video, the main and following feeds, follows, flowers
 * paid with gold beans, deleting and reporting posts, user pages, member video lists and the
 * invitation screen. Each test first sets up server data through AppRun.account, provider, post or
 * AppRun.post. It then signs in through the UI, clicks views by id and waits for rows, toasts or
 * the next activity, and ends by checking Server.state. The private helpers share one navigation
 * path: dynamicsTab comes before feed, selectTab and reload, and row and rowGone only search the
 * children a RecyclerView has currently laid out.
 */
package com.prireto.yuewan

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.prireto.yuewan.ui.activity.Bill2Activity
import com.prireto.yuewan.ui.activity.FollowActivity
import com.prireto.yuewan.ui.activity.InformActivity
import com.prireto.yuewan.ui.activity.InvitationActivity
import com.prireto.yuewan.ui.activity.LookBigImgActivity
import com.prireto.yuewan.ui.activity.MainActivity2
import com.prireto.yuewan.ui.activity.MemberListActivity
import com.prireto.yuewan.ui.activity.MyServerActivity
import com.prireto.yuewan.ui.activity.MyVipActivity
import com.prireto.yuewan.ui.activity.ReleaseDynamicActivity
import com.prireto.yuewan.ui.activity.Server2InfoActivity
import com.prireto.yuewan.ui.activity.ServerInfoActivity
import com.prireto.yuewan.ui.activity.UserProfilesActivity
import com.prireto.yuewan.ui.activity.VideoListActivity
import com.prireto.yuewan.ui.activity.VideoPlayActivity
import com.prireto.yuewan.ui.fragment.DynamicListFragment
import com.prireto.yuewan.ui.fragment.FollowDynamicFragment
import com.prireto.yuewan.ui.fragment.UserDynamicFragment
import com.prireto.yuewan.ui.fragment.UserDynamicFragment2
import com.prireto.yuewan.ui.fragment.UserDynamicFragment22
import com.prireto.yuewan.ui.fragment.UserDynamicFragment3
import com.prireto.yuewan.ui.fragment.VideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.Server
import java.io.File

/** Dynamics, follows, videos, reports and invitations, from the app's launcher. */
@RunWith(RobolectricTestRunner::class)
class SocialJobsTest {
    /**
     * Passed as a post's topic_img with topic_video "1" and later expected back as the player's
     * video_url extra, so both tests that use it compare against this exact string.
     */
    private val clip = "http://media-bucket.example/uploads/clip.mp4"

    /**
     * Runs before every test, so each test body starts with the server running.
     */
    @Before
    fun server() = AppRun.startServer()

    /**
     * Gson returns null for a missing key, so an account object without a token fails here with an
     * exception rather than yielding an empty token.
     */
    private fun token(u: JsonObject) = u["token"].asString

    /** An account whose provider application the server approves (provider videos given). */
    private fun provider(phone: String): JsonObject = AppRun.account(phone).also {
        // The reply is ignored, and the returned object is the one AppRun.account gave back, not
        // refreshed after the application.
        AppRun.post("Api/Server/applyServer", "token" to token(it), "audit_video" to "a.mp4", "skill_video" to "s.mp4")
    }

    /** Another user's post, sent as their app would. */
    private fun post(u: JsonObject, content: String, img: String = "", video: String = "0") =
        AppRun.post("Api/CircleTheme/publishDynamic", "token" to token(u), "content" to content, "topic_img" to img, "topic_video" to video)

    /** Opens the dynamics tab of the main screen; returns it. */
    private fun dynamicsTab(main: Activity): FragmentActivity {
        // The search is scoped to the tab_mes view because tab_me holds a view with the same
        // tab_btn_container id, as the tests that open the mine tab show.
        AppRun.click(main.findViewById<View>(R.id.tab_mes).findViewById(R.id.tab_btn_container))
        // The cast fails with ClassCastException if sign-in lands on a screen that is not a
        // FragmentActivity; the first test asserts it is MainActivity2.
        return main as FragmentActivity
    }

    /**
     * single() throws when zero or several DynamicListFragment instances are attached, and
     * requireView throws before the fragment's view exists, so call this only after dynamicsTab.
     */
    private fun feed(main: FragmentActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<DynamicListFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv)

    /** Selects a tab of the dynamics tab's pager (or of [screen]'s own pager). */
    private fun selectTab(screen: FragmentActivity, index: Int) {
        // Inside the dynamics tab the pager belongs to the fragment in fm_found; on screens
        // without that fragment the search falls back to the whole window, which is how the user
        // pages reach their own tabs.
        val host = screen.supportFragmentManager.findFragmentById(R.id.fm_found)?.requireView() ?: screen.window.decorView
        // getTabAt returns null when index is not below tabCount, and the !! turns that into a
        // NullPointerException.
        host.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        // Lets the work queued by the tab selection run before the caller looks for the newly
        // shown page.
        AppRun.idle()
    }

    /** Reloads the feed as a user does: to the following page and back. */
    private fun reload(main: FragmentActivity) { selectTab(main, 0); selectTab(main, 1) }

    /** The shown row of [rv] that holds [text], once it appears. */
    private fun row(rv: RecyclerView, text: String): View = AppRun.waitFor("a row with $text") {
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { r -> AppRun.texts(r).any { it.contains(text) } }
    }

    /**
     * This only looks at laid-out children, so an empty list passes at once, and so does a row
     * scrolled out of view.
     */
    private fun rowGone(rv: RecyclerView, text: String) = AppRun.waitFor("no row with $text") {
        (0 until rv.childCount).none { AppRun.texts(rv.getChildAt(it)).any { t -> t.contains(text) } }
    }

    /** Swipes [screen] to its second page if [swipe], opens the 动态 tab and returns its list of posts. */
    private inline fun <reified F : Fragment> userPosts(screen: FragmentActivity, swipe: Boolean): RecyclerView {
        // Callers pass true for ServerInfoActivity and UserProfilesActivity and false for
        // Server2InfoActivity and MyServerActivity; setting currentItem to 1 shows the second
        // page.
        if (swipe) screen.findViewById<ViewPager>(R.id.viewpager2).currentItem = 1
        // The wait holds until the layout exists and has both tabs, because selecting index 1
        // earlier would hit the null from getTabAt.
        AppRun.waitFor("the tabs") { screen.findViewById<TabLayout>(R.id.tabLayout)?.takeIf { it.tabCount == 2 } }
        // Index 1 is the second of the two tabs, the one holding the posts.
        selectTab(screen, 1)
        // Both top-level fragments and their children are searched because the post fragment can
        // sit inside another fragment. singleOrNull keeps waiting while zero or several instances
        // of F exist, and ?.view keeps waiting until its view is created. F must be reified for
        // filterIsInstance.
        return AppRun.waitFor("the posts") { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }.filterIsInstance<F>().singleOrNull()?.view?.findViewById<RecyclerView>(R.id.rv) }
    }

    /**
     * Robolectric's latest dialog is the most recently shown one, so each confirm must follow the
     * click that opens a new dialog, or it presses tv_yes on an older one.
     */
    private fun confirm() = AppRun.click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes))

    /**
     * Only the newest toast is compared, so a toast with the same text left over from an earlier
     * step would satisfy this at once.
     */
    private fun toast(text: String) = AppRun.waitFor("the message $text") { ShadowToast.getTextOfLatestToast() == text }

    /** Answers the picker the activity opened with [n] picked (compressed) images, as the system would. */
    private fun pickImages(activity: Activity, n: Int) {
        // The shadow hands out each started-for-result intent once, and returns null until the
        // activity has launched the picker, so the wait retries until then.
        val started = AppRun.waitFor("the picker") { shadowOf(activity).nextStartedActivityForResult }
        // Each temp file's last byte is its index, so with n = 3 the three images have different
        // contents.
        val media = (1..n).map { i ->
            val f = File.createTempFile("pick$i", ".jpg").apply { writeBytes(byteArrayOf(1, 2, i.toByte())) }
            // path and compressPath name the same file and isCompressed is set, so the app finds
            // the file through either field.
            LocalMedia().apply { path = f.path; compressPath = f.path; isCompressed = true; mimeType = "image/jpeg" }
        }
        // The result is delivered for the exact intent the activity started, with RESULT_OK and
        // PictureSelector's own result extras.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(media)))
    }

    @Test
    fun publishingAPostWithTwoImagesShowsItInTheFeedAndOnTheOwnPage() {
        provider("13900000001")
        val main = dynamicsTab(AppRun.signIn("13900000001"))
        // Confirms that sign-in of this account landed on the main screen the feed helpers expect.
        assertEquals(MainActivity2::class.java, main.javaClass)
        AppRun.click(main.findViewById(R.id.dynamic))
        val release = AppRun.next("the publish screen") as ReleaseDynamicActivity
        release.findViewById<EditText>(R.id.info).setText("weekend hike")
        AppRun.click(release.findViewById(R.id.add))
        pickImages(release, 2)
        // release.list grows as each picked image is uploaded, so size 2 means both uploads
        // returned.
        AppRun.waitFor("two uploaded images") { release.list.size == 2 }
        // Two picked images give two stored keys under uploads/.
        assertEquals(2, Server.state.files.keys.count { it.startsWith("uploads/") })
        AppRun.click(release.findViewById(R.id.tv_right))
        AppRun.waitFor("the publish screen to close") { release.isFinishing }
        val stored = Server.state.dynamics.single()
        // The stored img field is comma-separated, so two images split into two parts.
        assertEquals(2, stored.img.split(",").size)

        // The feed was loaded before the post existed, so it is refreshed by switching to the
        // following page and back.
        reload(main)
        val r = row(feed(main), "weekend hike")
        // On the signed-in user's own row, iv opens their own page rather than a profile.
        AppRun.click(r.findViewById(R.id.iv))
        val own = AppRun.next("the own page") as MyServerActivity
        selectTab(own, 1)
        // single() requires exactly one UserDynamicFragment22 to be attached once tab 1 is
        // selected.
        val page = own.supportFragmentManager.fragments.filterIsInstance<UserDynamicFragment22>().single()
        row(page.requireView().findViewById(R.id.rv), "weekend hike")
    }

    @Test
    fun publishingWithNoTextIsRefusedWithTheAppsMessage() {
        provider("13900000002")
        val main = dynamicsTab(AppRun.signIn("13900000002"))
        AppRun.click(main.findViewById(R.id.dynamic))
        val release = AppRun.next("the publish screen")
        // tv_right publishes; the text field was left empty on purpose.
        AppRun.click(release.findViewById(R.id.tv_right))
        toast("请输入动态内容")
        // The refusal keeps the publish screen open, and the server receives no post.
        assertFalse(release.isFinishing)
        assertTrue(Server.state.dynamics.isEmpty())
    }

    @Test
    fun followingAUserShowsTheirPostsInTheFollowingFeedAndTheFollowList() {
        val other = provider("13900000003")
        post(other, "river walk")
        AppRun.account("13900000004")
        val main = dynamicsTab(AppRun.signIn("13900000004"))
        // The post was made before sign-in, so the first feed load already contains it and no
        // reload is needed.
        val r = row(feed(main), "river walk")
        AppRun.click(r.findViewById(R.id.follow))
        toast("关注成功")
        // The same row view is polled, so the label must change in place after the follow reply.
        AppRun.waitFor("the row to show followed") { AppRun.texts(r).contains("已关注") }

        // Tab 0 is the following feed that reload passes through.
        selectTab(main, 0)
        val following = main.supportFragmentManager.fragments.filterIsInstance<FollowDynamicFragment>().single()
        row(following.requireView().findViewById(R.id.rv), "river walk")
        // 女 picked and cancelled: confirming keeps the applied 不限, so his post stays.
        listOf(R.id.sizer2, R.id.woman2, R.id.cancle2, R.id.sizer2, R.id.confrim2).forEach { AppRun.click(main.findViewById(it)) }
        // Waits for the filter clicks and any reload they start to finish before the list is
        // searched again.
        AppRun.settled()
        row(following.requireView().findViewById(R.id.rv), "river walk")

        // Opens the mine tab through its own tab_btn_container, then textView3 on it opens the
        // follow list.
        AppRun.click(main.findViewById<View>(R.id.tab_me).findViewById(R.id.tab_btn_container))
        AppRun.click(main.findViewById(R.id.textView3))
        val follows = AppRun.next("the follow list") as FollowActivity
        // Rows in the follow list show the nickname "user" plus the phone, as accounts made by
        // AppRun.account have here.
        val f = row(follows.findViewById(R.id.rv), "user13900000003")
        AppRun.click(f.findViewById(R.id.voice))
        // The voice button on a follow row starts the booking form for that followed user, whose
        // server_id must equal their account id.
        assertEquals(other["id"].asString, (AppRun.next("the booking form") as Bill2Activity).server_id)
        AppRun.click(f.findViewById(R.id.like))
        // The like button on a follow row asks for confirmation, and confirming it unfollows.
        confirm()
        toast("已取消关注")
        assertTrue(Server.state.follows.isEmpty())
    }

    @Test
    fun flowersNeedGoldBeansAndCountUp() {
        val other = provider("13900000005")
        post(other, "sunset photo")
        val me = AppRun.account("13900000006")
        val main = dynamicsTab(AppRun.signIn("13900000006"))
        var r = row(feed(main), "sunset photo")
        AppRun.click(r.findViewById(R.id.flower))
        confirm()
        // The first flower fails for lack of gold beans, and the button keeps its 送花 label instead
        // of showing a count.
        toast("金豆不足，请先充值")
        assertEquals("送花", (r.findViewById<android.widget.TextView>(R.id.flower)).text.toString())

        val reply = AppRun.post("Api/User/recharge_gold_bean", "token" to token(me), "combo_id" to "1", "payment_method" to "2")
        // The regex reads the prepayid value out of the recharge reply's JSON text, and that value
        // is the bill number markPaid takes.
        val sn = Regex("\"prepayid\":\"(\\w+)\"").find(reply.toString())!!.groupValues[1]
        assertTrue(Server.markPaid(sn))
        // The row is looked up again rather than reusing the view found before the recharge.
        r = row(feed(main), "sunset photo")
        AppRun.click(r.findViewById(R.id.flower))
        confirm()
        toast("送花成功")
        // Reloading makes the count come from the server, and the wait re-finds the row on each
        // try until one flower shows as "1".
        reload(main)
        AppRun.waitFor("the count") {
            val row = row(feed(main), "sunset photo")
            row.findViewById<android.widget.TextView>(R.id.flower).text.toString() == "1"
        }
    }

    @Test
    fun deletingAnOwnPostRemovesItAndOthersCannot() {
        val me = provider("13900000007")
        post(me, "old news")
        val other = AppRun.account("13900000008")
        // single() requires exactly one stored post, the one made just above.
        val id = Server.state.dynamics.single().id.toString()
        val refused = AppRun.post("Api/CircleTheme/delCircleTheme", "token" to token(other), "id" to id)
        // Status 0 is the server's refusal when another account deletes someone else's post.
        assertEquals(0, refused["status"].asInt)

        val main = dynamicsTab(AppRun.signIn("13900000007"))
        val r = row(feed(main), "old news")
        // Tapping iv_head on a row makes comit act on that post; for an own post it asks to
        // delete, and in the reporting test, for another user's post, it opens the report screen.
        AppRun.click(r.findViewById(R.id.iv_head))
        AppRun.click(main.findViewById(R.id.comit))
        confirm()
        toast("删除成功")
        reload(main)
        rowGone(feed(main), "old news")
        assertTrue(Server.state.dynamics.isEmpty())
    }

    @Test
    fun onAUsersPagesTheirPostIsFollowedPlayedAndReported() {
        val other = AppRun.account("13900000018")
        // The poster is a plain account, not a provider; clip is stored as the post's media, with
        // topic_video "1".
        post(other, "beach clip", clip, "1")
        val me = AppRun.account("13900000019")
        AppRun.post("Api/User/recharge_gold_bean", "token" to token(me), "combo_id" to "1", "payment_method" to "1")
        // Takes the last key of the bills map as the bill this recharge just created, which gives
        // the gold beans the later flower needs.
        assertTrue(Server.markPaid(Server.state.bills.keys.last()))
        val main = AppRun.signIn("13900000019")
        // Searching by nick_id opens this user's page as a Server2InfoActivity.
        AppRun.search(main, other["nick_id"].asString)
        val page = AppRun.next("the user's page") as Server2InfoActivity
        val posts = userPosts<UserDynamicFragment3>(page, false)
        // Following here succeeds with 关注成功 and the label 已关注; the same helper later unfollows on
        // the profile.
        followPlayReport(page, posts, "关注成功", "已关注")
        AppRun.click(row(posts, "beach clip").findViewById(R.id.flower))
        confirm()
        // Thanks to the recharge above, the flower succeeds and the count on the re-found row
        // becomes "1".
        AppRun.waitFor("the flower count") { row(posts, "beach clip").findViewById<android.widget.TextView>(R.id.flower).text.toString() == "1" }
        assertEquals(1, Server.state.follows.size)

        // Tapping iv on the same post in the main feed opens a UserProfilesActivity for its
        // author.
        AppRun.click(row(feed(dynamicsTab(main)), "beach clip").findViewById(R.id.iv))
        val profile = AppRun.next("the profile") as UserProfilesActivity
        // The share text names the signed-in user's sex, stored at login (the mine tab was never opened).
        AppRun.click(profile.supportFragmentManager.fragments.first { it is VideoFragment }.requireView().findViewById(R.id.share))
        // The share view is checked as the last child added to the content view.
        val content = profile.findViewById<android.view.ViewGroup>(android.R.id.content)
        assertEquals("user13900000019是一个很棒的男生",
            content.getChildAt(content.childCount - 1).findViewById<android.widget.TextView>(R.id.name).text.toString())
        // The author is already followed, so the same follow tap now toggles off, with reply 已取消关注
        // and label 关注.
        followPlayReport(profile, userPosts<UserDynamicFragment>(profile, true), "已取消关注", "关注")
        assertTrue(Server.state.follows.isEmpty())
    }

    /**
     * The row is found again before every step instead of holding one view.
     */
    private fun followPlayReport(page: Activity, rv: RecyclerView, reply: String, label: String) {
        AppRun.click(row(rv, "beach clip").findViewById(R.id.tv_follow))
        toast(reply)
        AppRun.waitFor("the follow label") { AppRun.texts(row(rv, "beach clip")).contains(label) }
        // Tapping the post's img opens the player with clip as the video_url extra.
        AppRun.click(row(rv, "beach clip").findViewById(R.id.img))
        assertEquals(clip, (AppRun.next("the player") as VideoPlayActivity).intent.getStringExtra("video_url"))
        // iv_like2 selects the post, so comit on the page opens the report screen for it.
        AppRun.click(row(rv, "beach clip").findViewById(R.id.iv_like2))
        AppRun.click(page.findViewById(R.id.comit))
        val inform = AppRun.next("the report screen") as InformActivity
        // The report screen receives the post's id as item_id.
        assertEquals(Server.state.dynamics.single().id.toString(), inform.intent.getStringExtra("item_id"))
    }

    @Test
    fun onAProvidersOwnPagesAVideoPlaysAndAPostIsDeleted() {
        val me = provider("13900000020")
        // Two posts are made: a video post and a text post, both deleted later from different
        // pages.
        post(me, "old clip", clip, "1")
        post(me, "old news")
        val main = AppRun.signIn("13900000020")
        AppRun.click(main.findViewById<View>(R.id.tab_me).findViewById(R.id.tab_btn_container))
        // my_info on the mine tab opens this provider's page as a ServerInfoActivity.
        AppRun.click(main.findViewById(R.id.my_info))
        val info = AppRun.next("the own page") as ServerInfoActivity
        // The first call deletes "old news" and leaves "old clip", which the second call plays and
        // then deletes.
        playAndDelete(info, userPosts<UserDynamicFragment2>(info, true), "old news")

        AppRun.click(row(feed(dynamicsTab(main)), "old clip").findViewById(R.id.iv))
        val own = AppRun.next("the own page") as MyServerActivity
        playAndDelete(own, userPosts<UserDynamicFragment22>(own, false), "old clip")
        // After both deletions the server stores no posts.
        assertTrue(Server.state.dynamics.isEmpty())
    }

    private fun playAndDelete(page: Activity, rv: RecyclerView, text: String) {
        // This always plays the "old clip" row whatever text is, so the video post must still be
        // listed, which is why it is deleted last.
        AppRun.click(row(rv, "old clip").findViewById(R.id.img))
        assertEquals(clip, (AppRun.next("the player") as VideoPlayActivity).intent.getStringExtra("video_url"))
        // iv_like marks the row the page's comit button then deletes after confirmation.
        AppRun.click(row(rv, text).findViewById(R.id.iv_like))
        AppRun.click(page.findViewById(R.id.comit))
        confirm()
        rowGone(rv, text)
    }

    @Test
    fun reportingAPostNeedsAComplaintTypeAndIsStored() {
        val other = provider("13900000009")
        post(other, "spam offer")
        AppRun.account("13900000010")
        val main = dynamicsTab(AppRun.signIn("13900000010"))
        AppRun.click(row(feed(main), "spam offer").findViewById(R.id.iv_head))
        AppRun.click(main.findViewById(R.id.comit))
        val inform = AppRun.next("the report screen") as InformActivity
        val grid = inform.findViewById<RecyclerView>(R.id.rv2)
        // Child 0 of the picture grid is the add tile until pictures are added.
        AppRun.click(AppRun.waitFor("the add tile") { grid.getChildAt(0) })
        pickImages(inform, 3)
        val counter = inform.findViewById<android.widget.TextView>(R.id.image_num)
        // Three picked pictures fill the grid's limit and show as (3/3).
        AppRun.waitFor("three pictures") { counter.text.toString() == "(3/3)" }
        AppRun.click(grid.getChildAt(0).findViewById(R.id.iv_del))
        // Deleting one of them updates the counter to (2/3) straight away, so no wait is used
        // here.
        assertEquals("(2/3)", counter.text.toString())
        inform.findViewById<EditText>(R.id.et_content).setText("advertising")
        AppRun.click(inform.findViewById(R.id.tv_right))
        // Content alone is refused until a complaint type is chosen.
        toast("举报类型不能为空")
        val types = inform.findViewById<RecyclerView>(R.id.rv)
        val first = AppRun.waitFor("the complaint types") { types.getChildAt(0) }
        // Picks the first complaint type shown, once the list has loaded.
        AppRun.click(first)
        AppRun.click(inform.findViewById(R.id.tv_right))
        AppRun.waitFor("the report screen to close") { inform.isFinishing }
        val c = Server.state.complaints.single()
        assertEquals(Server.state.dynamics.single().id.toString(), c["item_id"])
        assertEquals(Server.state.users.first().id.toString(), c["complaint_member_id"])
        // Only a non-empty type id is required; which type was first is not checked.
        assertTrue(c["type_id"]!!.isNotEmpty())
    }

    @Test
    fun aPublishedVideoAndAPostsImageOpenFullScreen() {
        val other = provider("13900000011")
        // The video argument keeps its default "0", so this post is an image post.
        post(other, "one picture", "http://media-bucket.example/uploads/p.jpg")
        provider("13900000012")
        val main = dynamicsTab(AppRun.signIn("13900000012"))
        AppRun.click(main.findViewById(R.id.dynamic))
        val release = AppRun.next("the publish screen") as ReleaseDynamicActivity
        release.findViewById<EditText>(R.id.info).setText("one clip")
        AppRun.click(release.findViewById(R.id.add_video))
        val started = AppRun.waitFor("the picker") { shadowOf(release).nextStartedActivityForResult }
        val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) }
        // Unlike pickImages, no compressed path is set, so the app reads path directly.
        val media = LocalMedia().apply { path = clip.path; mimeType = "video/mp4" }
        shadowOf(release).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        // One uploaded item in release.list means the video upload returned.
        AppRun.waitFor("the uploaded video") { release.list.size == 1 }
        AppRun.click(release.findViewById(R.id.tv_right))
        AppRun.waitFor("the publish screen to close") { release.isFinishing }
        val url = Server.state.dynamics.last().img
        // The part after ".example/" is the storage key, so a URL ending in "/uploads/x.mp4" must
        // have "uploads/x.mp4" stored.
        assertTrue(url.endsWith(".mp4") && Server.state.files.containsKey(url.substringAfter(".example/")))

        reload(main)
        AppRun.click(row(feed(main), "one picture").findViewById(R.id.iamge1))
        val big = AppRun.next("the image viewer") as LookBigImgActivity
        // The post has one image, so the viewer shows 1/1.
        assertTrue(AppRun.describe(big).contains("1/1"))
        // vv on the video post opens the player with the same stored URL.
        AppRun.click(row(feed(main), "one clip").findViewById(R.id.vv))
        val play = AppRun.next("the player") as VideoPlayActivity
        assertEquals(url, play.intent.getStringExtra("video_url"))
    }

    @Test
    fun aMembersVideoListPlaysTheirVideo() {
        val other = provider("13900000016")
        post(other, "my videos")
        // Sets the member's first video, which their video list later shows as its only entry.
        AppRun.post("Api/Server/updateMemberVideo", "token" to token(other), "member_video1" to "http://media-bucket.example/uploads/v.mp4")
        AppRun.account("13900000017")
        val main = dynamicsTab(AppRun.signIn("13900000017"))
        AppRun.click(row(feed(main), "my videos").findViewById(R.id.iv))
        val profile = AppRun.next("the profile") as FragmentActivity
        AppRun.click(AppRun.waitFor("the video button") { profile.findViewById<View>(R.id.video) })
        val videos = AppRun.next("the video list") as VideoListActivity
        val rv = videos.findViewById<RecyclerView>(R.id.rv)
        // Waits until a child is laid out and the adapter holds exactly one video.
        AppRun.click(AppRun.waitFor("a video") { rv.getChildAt(0)?.takeIf { videos.adapter.data.size == 1 } })
        val play = AppRun.next("the player") as VideoPlayActivity
        assertEquals("http://media-bucket.example/uploads/v.mp4", play.intent.getStringExtra("video_url"))
    }

    @Test
    fun theInvitationScreenShowsTheOwnCodeAndTheRewardRecords() {
        val me = provider("13900000013")
        // A friend signs up with the code and completes a first order: the inviter's reward.
        AppRun.post("Api/Public/smsCode", "mobile" to "13900000014", "type" to "1")
        // The friend registers with the inviter's invitation_code; the reply's data object
        // supplies the friend's token and nick_id.
        val friend = AppRun.post("Api/Public/register", "phone" to "13900000014", "verifyCode" to Server.lastSmsCode("13900000014")!!,
            "password" to "secret1", "repassword" to "secret1", "nick_name" to "friend", "photo_path" to "p.jpg",
            "birthday" to "1995-01-01", "sex" to "1", "invitation_code" to me["invitation_code"].asString).getAsJsonObject("data")
        val pro = provider("13900000015")
        // The reply's data is the order number that markPaid takes; skill_id comes from the first
        // skill the server's catalogue lists.
        val sn = AppRun.post("Api/Order/addOrder", "token" to token(friend), "server_id" to pro["id"].asString, "start_time" to "2030-01-01 10:00",
            "duration_time" to "2", "price" to "100", "skill_id" to Server.state.cat.allSkills().first().first["id"].asString)["data"].asString
        assertTrue(Server.markPaid(sn))
        val order = Server.state.orders.single().id.toString()
        // The provider confirms and starts the order before the friend completes it, and
        // completion must return status 1 for the reward record checked at the end.
        AppRun.post("Api/Order/serverConfirm", "token" to token(pro), "order_id" to order)
        AppRun.post("Api/Order/orderStart", "token" to token(pro), "order_id" to order)
        assertEquals(1, AppRun.post("Api/Order/orderComplete", "token" to token(friend), "order_id" to order)["status"].asInt)

        val main = AppRun.signIn("13900000013")
        AppRun.click(main.findViewById<View>(R.id.tab_me).findViewById(R.id.tab_btn_container))
        // Waits until the mine tab shows this account's nickname before tapping yq.
        AppRun.waitFor("the own page") { AppRun.describe(main).contains("user13900000013") }
        AppRun.click(main.findViewById(R.id.yq))
        val invite = AppRun.next("the invitation screen") as InvitationActivity
        assertTrue(AppRun.describe(invite).contains(me["invitation_code"].asString))
        // Sharing: no QQ client here (the app says the share failed), and WeChat's SDK refuses the request without WeChat.
        AppRun.click(invite.findViewById(R.id.invitation))
        assertEquals("user13900000013是一个很棒的男生", invite.findViewById<android.widget.TextView>(R.id.name).text.toString())
        AppRun.click(invite.findViewById(R.id.qq))
        toast("分享失败")
        AppRun.click(invite.findViewById(R.id.invitation))
        AppRun.click(invite.findViewById(R.id.wx))
        // After the wx tap the panel is gone, so its wx view is no longer found.
        assertNull(invite.findViewById<View>(R.id.wx))
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
        // Neither share path starts any activity.
        assertNull(shadowOf(AppRun.app).nextStartedActivity)
        AppRun.click(invite.findViewById(R.id.vip))
        val vips = AppRun.next("the invited members") as MyVipActivity
        // Each invited member is listed as "ID:" plus their nick_id, then " | " and their
        // nickname.
        AppRun.waitFor("the invited friend") { AppRun.describe(vips).contains("ID:" + friend["nick_id"].asString + " | friend") }

        // Nothing in the app starts the records screen: opened with the extras it reads.
        val records = AppRun.open(android.content.Intent(AppRun.app, MemberListActivity::class.java)
            .putExtra("member_id", me["id"].asString).putExtra("name", "邀请奖励"))
        // Completing the friend's first order produced this reward record for the inviter.
        AppRun.waitFor("the reward record") { AppRun.describe(records).contains("邀请奖励：friend完成首单") }
    }
}
