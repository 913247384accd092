/*
 * Exercises the customer's home tab and the pages it leads to, under Robolectric against the
 * in-process Server. Providers are seeded through the API with a city and sex, and lists are read
 * through shown, which keeps only the known provider nicknames so labels and other rows drop out.
 * Views are found by their visible text and tapped on their nearest clickable ancestor. Started
 * activities are caught as intents through started and then opened with AppRun.open, or answered
 * with receiveResult when a result must flow back to the main activity. The tall screen qualifier
 * lets each RecyclerView lay out more rows at once.
 */
package com.prireto.yuewan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.prireto.yuewan.bean.HomeSortBean
import com.prireto.yuewan.ui.activity.BillActivity
import com.prireto.yuewan.ui.activity.CityActivity
import com.prireto.yuewan.ui.activity.Classify2Activity
import com.prireto.yuewan.ui.activity.OneKeyActivity
import com.prireto.yuewan.ui.activity.SearchActivity
import com.prireto.yuewan.ui.activity.Server2InfoActivity
import com.prireto.yuewan.ui.activity.ServerInfoActivity
import com.prireto.yuewan.ui.activity.UserProfilesActivity
import com.prireto.yuewan.ui.fragment.HomeNewFragment
import com.prireto.yuewan.ui.fragment.HomeRecommendFragment
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast
import server.Server

/** The customer's home tab, search, one-key demand, categories and city picker, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class HomeJobsTest {
    /**
     * Runs before each test, so every test talks to a started server.
     */
    @Before
    fun server() = AppRun.startServer()

    /**
     * The nicknames the tests give their seeded users; shown keeps only these.
     */
    private val names = setOf("Lily", "Mia", "Tom", "Zoe")

    /** Registers [phone] and makes them a provider through the provider application, placed in [city]. */
    private fun provider(phone: String, nick: String, sex: String, city: String): JsonObject {
        // In these tests sex "2" is used for the women and "1" for the men.
        val me = AppRun.account(phone, nick = nick, sex = sex)
        val token = me["token"].asString
        // Sets the account's city before applying, so the provider is listed under that city.
        AppRun.post("Api/Index/getCityCode", "token" to token, "city_name" to city)
        val reply = AppRun.post("Api/Server/applyServer", "token" to token, "audit_video" to "v/$phone.mp4", "skill_video" to "v/${phone}s.mp4")
        // The reply is the assertion message, so a failed application shows what the server said.
        assertEquals(reply.toString(), 1, reply["status"].asInt)
        return me
    }

    private fun home(main: Activity): View = main.supportFragmentManager().findFragmentById(R.id.fm_home)!!.requireView()
    /**
     * A function, not the property, because a plain Activity has to be cast to FragmentActivity
     * first.
     */
    private fun Activity.supportFragmentManager() = (this as androidx.fragment.app.FragmentActivity).supportFragmentManager
    /**
     * Waits until a fragment of type F is attached and has a view. The reified type gives
     * filterIsInstance its class and names the fragment in the wait message.
     */
    private inline fun <reified F : Fragment> tab(main: Activity): View =
        AppRun.waitFor("the ${F::class.java.simpleName} list") { main.supportFragmentManager().fragments.filterIsInstance<F>().firstOrNull()?.view }

    /** The provider names the list shows, in order. */
    private fun shown(list: View) = AppRun.texts(list.findViewById(R.id.rv)).filter { it in names }

    private fun find(root: View, text: String): View? = when {
        // A view that is not VISIBLE prunes its whole subtree, so hidden copies of the same text
        // are never matched.
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        // The sequence stops at the first child that holds a match, so the earliest match in
        // layout order wins.
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the row or button that shows [text]. */
    private fun tap(root: View, text: String) {
        var v: View? = AppRun.waitFor("\"$text\" on screen") { find(root, text) }
        // Climbs from the matched text to the first ancestor with a click listener, since row
        // listeners often sit on the row rather than on its text. If none is found, v ends null
        // and the !! fails the test.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        AppRun.click(v!!)
    }

    /**
     * Consumes the next started intent, so each started call sees only intents started after the
     * previous one was taken.
     */
    private fun started(what: String): Intent = AppRun.waitFor(what) { shadowOf(AppRun.app).nextStartedActivity }

    private fun search(main: Activity, number: String): Activity =
        AppRun.search(main, number).also { assertEquals(SearchActivity::class.java, it.javaClass) }

    @Test
    fun customerSeesRecommendedAndNewProvidersAndTheSexFilterChangesThem() {
        // The women providers are in two cities and the man is a provider; the fourth woman is not
        // a provider and must not be listed.
        provider("13900000001", "Lily", "2", "北京市")
        provider("13900000002", "Mia", "2", "上海市")
        provider("13900000003", "Tom", "1", "北京市")
        AppRun.account("13900000004", nick = "Zoe", sex = "2")
        AppRun.account("13800000001", sex = "1")
        val main = AppRun.signIn("13800000001")

        val recommend = tab<HomeRecommendFragment>(main)
        // Compared as a set because the recommended order is not asserted.
        AppRun.waitFor("the recommended women") { shown(recommend).toSet() == setOf("Lily", "Mia") }
        AppRun.waitFor("the banner's 2 pages") { (recommend.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager).adapter?.count == 2 }
        assertEquals(listOf("看电影", "逛街", "吃饭", "K歌", "自定义", "更多"), AppRun.texts(recommend.findViewById(R.id.rv2)))

        AppRun.click(home(main).findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view)
        val newcomers = tab<HomeNewFragment>(main)
        // The provider registered later is expected first.
        AppRun.waitFor("the new women, newest first") { shown(newcomers) == listOf("Mia", "Lily") }

        AppRun.click(home(main).findViewById(R.id.sizer))
        // Chooses men in the filter, then applies it with confrim; the new-providers list is
        // expected to hold only the man.
        AppRun.click(home(main).findViewById(R.id.man))
        AppRun.click(home(main).findViewById(R.id.confrim))
        AppRun.waitFor("the men") { shown(newcomers) == listOf("Tom") }
    }

    @Test
    fun searchingAProvidersNumberOpensTheirPage() {
        val lily = provider("13900000001", "Lily", "2", "北京市")
        AppRun.account("13800000001")
        // Searching by the provider's nick_id should start their profile page with their id as
        // member_id.
        search(AppRun.signIn("13800000001"), lily["nick_id"].asString)
        val page = started("the provider's page")
        assertEquals(UserProfilesActivity::class.java.name, page.component!!.className)
        assertEquals(lily["id"].asString, page.getStringExtra("member_id"))
    }

    @Test
    fun searchOpensTheOwnPageForOneselfAndACustomersPageAndSaysWhenNobodyHasTheNumber() {
        val zoe = AppRun.account("13900000004", nick = "Zoe", sex = "2")
        val me = AppRun.account("13800000001")
        val main = AppRun.signIn("13800000001")
        search(main, me["nick_id"].asString)
        // One's own number opens the own-page activity rather than a profile.
        assertEquals(ServerInfoActivity::class.java.name, started("the own page").component!!.className)

        search(main, zoe["nick_id"].asString)
        val page = started("the customer's page")
        // A user who is not a provider opens a different page, which is also given the member_id.
        assertEquals(Server2InfoActivity::class.java.name, page.component!!.className)
        assertEquals(zoe["id"].asString, page.getStringExtra("member_id"))

        search(main, "999999")
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "未找到该用户" }
        // The unknown number started no page.
        assertNull(shadowOf(AppRun.app).nextStartedActivity)
    }

    @Test
    fun postingADemandGoesThroughOneKeyAndTheCategoriesToTheDemandForm() {
        AppRun.account("13800000001")
        val main = AppRun.signIn("13800000001")
        AppRun.click(home(main).findViewById(R.id.bill))
        val oneKey = AppRun.next("the one-key page")
        assertEquals(OneKeyActivity::class.java, oneKey.javaClass)
        // The first top-skill slot is filled once the one-key page has loaded.
        AppRun.waitFor("the top skills") { oneKey.findViewById<TextView>(R.id.text1).text.toString() == "看电影" }

        AppRun.click(oneKey.findViewById(R.id.text5))
        val classify = AppRun.next("all categories")
        assertEquals(Classify2Activity::class.java, classify.javaClass)
        tap(classify.window.decorView, "摄影")
        val form = started("the demand form")
        assertEquals(BillActivity::class.java.name, form.component!!.className)
        // The chosen category reaches the demand form both as the serialized bean and as the
        // form's displayed name.
        assertEquals("摄影", (form.getSerializableExtra("bean") as HomeSortBean).name)
        assertEquals("摄影", AppRun.open(form).findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun aDemandWhoseDepositIsPaidBlocksPostingAnother() {
        val me = AppRun.account("13800000001")
        val reply = AppRun.post("Api/Requests/addRequests", "token" to me["token"].asString, "skill_name" to "看电影",
            "shop_name" to "万达影城", "start_time" to "2030-01-01 19:00", "duration_time" to "2", "request_price" to "100", "need_num" to "1")
        val main = AppRun.signIn("13800000001")
        AppRun.click(home(main).findViewById(R.id.bill))
        // started consumes this first intent, so the null check after the second tap only covers
        // that tap.
        assertEquals("an unpaid demand does not block", OneKeyActivity::class.java.name, started("the one-key page").component!!.className)

        // Paying the deposit is what turns the existing demand into one that blocks another.
        Server.markPaid(reply.getAsJsonObject("data")["order_sn"].asString)
        AppRun.click(home(main).findViewById(R.id.bill))
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "您有进行中的发单，请先处理" }
        assertNull(shadowOf(AppRun.app).nextStartedActivity)
    }

    @Test
    fun pickingACityReturnsItToTheHomeTabAndFiltersTheList() {
        provider("13900000001", "Lily", "2", "北京市")
        provider("13900000002", "Mia", "2", "上海市")
        AppRun.account("13800000001", sex = "1")
        val main = AppRun.signIn("13800000001")
        val recommend = tab<HomeRecommendFragment>(main)
        AppRun.waitFor("both women") { shown(recommend).toSet() == setOf("Lily", "Mia") }

        AppRun.click(home(main).findViewById(R.id.adr))
        val request = started("the city list")
        val city = AppRun.open(request)
        assertEquals(CityActivity::class.java, city.javaClass)
        tap(city.findViewById(R.id.l1), "上海市")
        assertEquals(true, city.isFinishing)
        // The city page's recorded result code and intent are handed to main by hand.
        shadowOf(main).receiveResult(request, shadowOf(city).resultCode, shadowOf(city).resultIntent)
        assertEquals("上海市", home(main).findViewById<TextView>(R.id.adr).text.toString())

        AppRun.click(home(main).findViewById(R.id.sizer))
        // The city only narrows the list once the filter is confirmed.
        AppRun.click(home(main).findViewById(R.id.confrim))
        AppRun.waitFor("the women of Shanghai") { shown(recommend) == listOf("Mia") }

        AppRun.click(home(main).findViewById(R.id.adr))
        val again = started("the city list again")
        val search = AppRun.open(again)
        // Typing fills the search results list, and the matching city is tapped there instead of
        // in the main list.
        search.findViewById<EditText>(R.id.tv_to_search).setText("北京")
        tap(search.findViewById(R.id.rv_search), "北京市")
        shadowOf(main).receiveResult(again, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        AppRun.click(home(main).findViewById(R.id.sizer))
        AppRun.click(home(main).findViewById(R.id.confrim))
        AppRun.waitFor("the women of Beijing") { shown(recommend) == listOf("Lily") }
    }

    @Test
    fun theUnreadBadgeShowsWhileTheServerHasUnreadMessages() {
        val me = AppRun.account("13800000001")
        // Adds the message while holding the lock on Server.state.
        synchronized(Server.state) { Server.state.message(me["id"].asInt, 0, "系统通知", "欢迎使用") }
        val main = AppRun.signIn("13800000001")
        val badge = main.findViewById<View>(R.id.unread_msg_number22)
        AppRun.waitFor("the badge") { badge.visibility == View.VISIBLE }

        // Posting to Api/User/ystemsMessage is expected to leave the server with no unread
        // messages for this user.
        AppRun.post("Api/User/ystemsMessage", "token" to me["token"].asString)
        // Restarting main gives it the lifecycle pass after which the test expects the badge to be
        // hidden.
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(main)
        AppRun.waitFor("the badge to go") { badge.visibility == View.GONE }
    }
}
