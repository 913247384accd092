/*
 * Robolectric scenario tests that drive the real screens against AppRun's replacement server. They
 * cover chats opened from the follow list, gift-gated chats, the customer-service chat, the venue
 * picker with keyword search and result hand-back, the map page, and the background location
 * service. Each test resets the server and the shadow geocoder, seeds accounts and relations
 * through direct server posts, then signs in through the UI. Device location comes from the
 * shadowed LocationManager and addresses from PlaceGeocoder.places, so a test sets both before the
 * screen that reads them opens.
 */
package com.prireto.yuewan

import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.ui.activity.BillActivity
import com.prireto.yuewan.ui.activity.FollowActivity
import com.prireto.yuewan.ui.activity.MyOrderActivity
import com.prireto.yuewan.ui.activity.OrderAdrActivity
import com.prireto.yuewan.ui.activity.ShopDeatilActivity
import com.prireto.yuewan.ui.activity.ShopDeatilActivity2
import com.prireto.yuewan.ui.activity.WebActivity3
import com.prireto.yuewan.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import server.Server
import java.util.Locale

/** The messages tab, chats and gifts; venues, the map page and the location service, from the app's launcher. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ChatPlacesJobsTest.PlaceGeocoder::class])
class ChatPlacesJobsTest {
    @Before
    fun server() {
        // Each test gets a fresh server. The geocoder list is static, so it is cleared here, or
        // one test's places would carry into the next.
        AppRun.startServer()
        PlaceGeocoder.places = emptyList()
    }

    /** The device's address service (as ShadowGeocoder, but for every geocoder): it answers with [places]. */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        /**
         * Coordinates are ignored: every lookup answers with the first maxResults entries of
         * places, whatever the device position.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = places.take(maxResults)

        companion object {
            var places: List<Address> = emptyList()

            // isPresent is static on Geocoder, so its shadow sits in the companion with
            // @JvmStatic. It always reports geocoding as available.
            @JvmStatic
            @Implementation
            fun isPresent() = true
        }
    }

    private fun address(name: String, city: String, line: String, lat: Double, lng: Double) = Address(Locale.CHINA).apply {
        featureName = name; locality = city; adminArea = "河南省"; countryName = "中国"; setAddressLine(0, line)
        latitude = lat; longitude = lng
    }

    /** Sets the device's location, as its GPS would report it. */
    private fun locate(lat: Double, lng: Double) {
        // The fix is set both as the last known location and as a live update, so code that reads
        // getLastKnownLocation and code that listens for updates each see it.
        val manager = shadowOf(AppRun.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis() }
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        manager.simulateLocation(fix)
    }

    /** The row [position] of the list [rv], once its data has come and it is laid out. */
    private fun row(rv: RecyclerView, position: Int = 0): View = AppRun.waitFor("row $position") {
        // Gives null until the adapter holds more than position items and that row has a laid-out
        // ViewHolder. The null keeps waitFor looping while data or layout is still pending.
        val data = (rv.adapter as? BaseQuickAdapter<*, *>)?.data
        if (data != null && data.size > position) rv.findViewHolderForAdapterPosition(position)?.itemView else null
    }

    private fun clickRow(rv: RecyclerView, position: Int = 0) = AppRun.click(row(rv, position))


    /**
     * Collects, depth-first, every view of the given type under view, the view itself included, in
     * child order.
     */
    private fun <T : View> all(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /** [payer] buys gold beans with the first combo (60) and the payment goes through. */
    private fun buyGold(token: String) {
        // Recharging creates a bill on the server. The newest key of bills is taken as that bill
        // and marked paid, and the test fails if marking returns false.
        AppRun.post("Api/User/recharge_gold_bean", "token" to token, "combo_id" to "1", "payment_method" to "1")
        assertTrue(Server.markPaid(Server.state.bills.keys.last()))
    }

    /** Signs [phone] up, follows [peerId] (and does [before] with the token), signs in and opens the chat
     *  from the follow list (mine → 我的关注 → 私信); returns the main screen and the chat. */
    private fun chatFromFollows(phone: String, peerId: String, before: (String) -> Unit = {}): Pair<Activity, ChatActivity> {
        // The follow is posted before sign-in, so the follow list already has the peer as its
        // first row when the screen loads.
        val token = AppRun.account(phone)["token"].asString
        AppRun.post("Api/Index/addFollow", "token" to token, "member_id" to peerId)
        // before runs with the new token while the app is not yet signed in, so any gold or gifts
        // it sets up are on the server before any screen asks for them.
        before(token)
        val main = AppRun.signIn(phone)
        AppRun.tab(main, R.id.tab_me)
        AppRun.click(main.findViewById(R.id.textView3))
        val follows = AppRun.next("the follow list") as FollowActivity
        val rv = follows.findViewById<RecyclerView>(R.id.rv)
        AppRun.click(row(rv).findViewById(R.id.message))
        return main to AppRun.next("the chat") as ChatActivity
    }

    private fun banner(chat: Activity) = chat.findViewById<TextView>(R.id.tis)

    /** Once the server has gated [chat], taps its prompt, picks the gift at [position] and gives it. */
    private fun giveGift(chat: Activity, position: Int) {
        // Waits until the banner is visible and carries the gift prompt text, then taps it.
        AppRun.click(AppRun.waitFor("the gift prompt") { banner(chat).takeIf { it.visibility == View.VISIBLE && it.text == "戳我，送个小礼物即可聊天" } })
        // isShown needs the pager and all its ancestors to be visible, not just the pager itself.
        val pager = AppRun.waitFor("the gift list") { chat.findViewById<View>(R.id.viewpager)?.takeIf { it.isShown } }
        clickRow(AppRun.waitFor("the gifts") { all(pager, RecyclerView::class.java).firstOrNull() }, position)
        AppRun.click(chat.findViewById(R.id.give))
    }

    @Test
    fun aChatMessageShowsInTheConversationList() {
        val provider = AppRun.account("13900000001", nick = "小美")
        // an earlier gift opened the chat with 小美
        val (main, chat) = chatFromFollows("13800000002", provider["id"].asString) { token ->
            buyGold(token)
            AppRun.post("Api/Index/givePresent", "token" to token, "to_member_id" to provider["id"].asString, "present_id" to "1")
        }
        // The chat's member_id matches the peer only once its status has loaded, so the banner
        // check that follows is only meaningful after this wait.
        AppRun.waitFor("the chat status") { chat.member_id == provider["id"].asString }
        // A gift was given before sign-in, so no banner is expected.
        assertEquals(View.GONE, banner(chat).visibility)
        all(chat.window.decorView, EditText::class.java).first().setText("今晚有空吗")
        // The send button is picked by its label among all Buttons; first throws if none matches.
        AppRun.click(all(chat.window.decorView, Button::class.java).first { it.text == "发送" })
        AppRun.waitFor("the sent message") { "今晚有空吗" in AppRun.texts(chat.window.decorView) }
        chat.finish()
        AppRun.tab(main, R.id.tab_order)
        // The messages list is the fragment in fm_find; requireView throws if that fragment has no
        // view yet.
        val list = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentById(R.id.fm_find)!!.requireView()
        val texts = AppRun.waitFor("the conversation") { AppRun.texts(list).takeIf { "今晚有空吗" in it } }
        assertTrue(texts.toString(), "小美" in texts)
        // the customer logs out; 小美 logs in and finds the message unread in her messages tab
        AppRun.tab(main, R.id.tab_me)
        // Logs out through settings, the out button, then the yes button of the confirm dialog,
        // after which the login screen must start.
        AppRun.click(main.findViewById(R.id.setting))
        AppRun.click(AppRun.next("the settings").findViewById(R.id.out))
        AppRun.click(AppRun.waitFor("the dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.tv_yes) })
        AppRun.next("the login screen")
        val hers = AppRun.signIn("13900000001") as FragmentActivity
        AppRun.tab(hers, R.id.tab_order)
        val rv = hers.supportFragmentManager.findFragmentById(R.id.fm_find)!!.requireView().findViewById<RecyclerView>(R.id.rv)
        val message = row(rv)
        assertTrue(AppRun.texts(message).toString(), "今晚有空吗" in AppRun.texts(message))
        assertTrue(AppRun.texts(message).toString(), "user13800000002" in AppRun.texts(message))
        // If the unread badge is hidden, takeIf gives null and toString yields "null". The
        // assertion then fails rather than passing on stale text.
        assertEquals("1", message.findViewById<TextView>(R.id.unread).takeIf { it.isShown }?.text.toString())
        AppRun.click(message)
        val herChat = AppRun.next("her chat") as ChatActivity
        AppRun.waitFor("the message in her chat") { "今晚有空吗" in AppRun.texts(herChat.window.decorView) }
    }

    @Test
    fun theCustomerServiceChatOpensFromMine() {
        AppRun.account("13800000011")
        val main = AppRun.signIn("13800000011")
        AppRun.tab(main, R.id.tab_me)
        // The profile load stores service_chat in preferences; the test waits for it before
        // tapping the chat entry.
        AppRun.waitFor("the profile") { PreferenceUtils.getString("service_chat").isNotBlank() }
        AppRun.click(main.findViewById(R.id.chat))
        val chat = AppRun.next("the service chat") as com.prireto.yuewan.huanxin.ChatActivity2
        AppRun.waitFor("the service's name") { chat.findViewById<TextView>(R.id.tv_title).text == "客服" }
        all(chat.window.decorView, EditText::class.java).first().setText("怎么提现")
        AppRun.click(all(chat.window.decorView, Button::class.java).first { it.text == "发送" })
        AppRun.waitFor("the sent message") { "怎么提现" in AppRun.texts(chat.window.decorView) }
    }

    @Test
    fun aGatedChatAsksForAGiftAndGivingOneOpensIt() {
        val provider = AppRun.account("13900000003", nick = "阿杰")
        val chat = chatFromFollows("13800000004", provider["id"].asString) { buyGold(it) }.second
        // Position 1 is the second gift. The server is expected to record it as present id 2 and
        // leave a balance of 55.
        giveGift(chat, 1)
        AppRun.waitFor("the gift in the chat") { "对方送您了个礼物" in AppRun.texts(chat.window.decorView) }
        val customer = Server.state.users.first { it.phone == "13800000004" }
        assertEquals(55, customer.goldBean)
        assertEquals(listOf("2"), Server.state.presents.filter { it.from == customer.id }.map { it.presentId })
    }

    @Test
    fun aGiftWithoutGoldIsRefusedAndABlockedUserIsShownAsBlocked() {
        val provider = AppRun.account("13900000005", nick = "阿亮")
        // There is no buyGold here, so the gift is expected to be refused with the top-up toast
        // and no present recorded.
        val chat = chatFromFollows("13800000006", provider["id"].asString).second
        giveGift(chat, 0)
        AppRun.waitFor("the refusal") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "金豆不足，请先充值" }
        assertTrue(Server.state.presents.isEmpty())
        // blocked: the customer blocks the provider, then opens the chat again
        val me = Server.state.users.first { it.phone == "13800000006" }
        // The block goes straight to the server. Reopening with the same intent makes a new
        // ChatActivity, which must load the blocked state.
        AppRun.post("Api/Index/addBlackList", "token" to me.token, "member_id" to provider["id"].asString)
        chat.finish()
        val again = AppRun.open(chat.intent)
        AppRun.waitFor("the blocked notice") { banner(again).takeIf { it.visibility == View.VISIBLE && it.text == "该用户已被您拉黑" } }
    }

    /** Opens the demand form of the first service on the home page, and its venue picker. */
    private fun venuePicker(phone: String): Pair<BillActivity, OrderAdrActivity> {
        AppRun.account(phone)
        val main = AppRun.signIn(phone)
        // Waits until the home services list has more than two items before tapping the first.
        val services = AppRun.waitFor("the home services") { main.findViewById<RecyclerView>(R.id.rv2)?.takeIf { (it.adapter?.itemCount ?: 0) > 2 } }
        clickRow(services, 0)
        val bill = AppRun.next("the demand form") as BillActivity
        AppRun.click(bill.findViewById(R.id.address))
        return bill to AppRun.next("the venue list") as OrderAdrActivity
    }

    /** [from] has finished: its caller [to] gets its result, as the system would hand it on. */
    private fun returnResult(from: Activity, to: Activity) {
        // Delivers the finishing activity's result code and intent to the caller, as if the caller
        // had started it with from.intent. idle then runs whatever onActivityResult posts.
        assertTrue(from.isFinishing)
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        AppRun.idle()
    }

    /** Searches [keyword] a moment after the last search: the 2 s end of that refresh (finishRefresh(2000))
     *  would drop a refresh started before it, as on a device. */
    private fun search(picker: OrderAdrActivity, keyword: String) {
        // Advances 2.1 s of looper time first, past the 2000 ms finishRefresh of the previous
        // search.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100))
        val box = picker.findViewById<EditText>(R.id.seach)
        box.setText(keyword)
        // Sends the search action as the keyboard would, through the field's editor-action
        // handling.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRun.idle()
    }

    @Test
    fun theNearestVenueIsChosenIntoTheDemandForm() {
        // The geocoder place and the device fix share coordinates before the picker opens.
        PlaceGeocoder.places = listOf(address("花园路", "郑州市", "郑州市金水区花园路", 34.7702, 113.6811))
        locate(34.7702, 113.6811)
        val (bill, picker) = venuePicker("13800000007")
        val rv = picker.findViewById<RecyclerView>(R.id.rv)
        assertEquals("好乐迪KTV(花园路店)", AppRun.texts(row(rv, 0)).first())
        clickRow(rv, 0)
        val detail = AppRun.next("the venue") as ShopDeatilActivity
        AppRun.waitFor("the venue's details") { "郑州市金水区花园路66号" in AppRun.texts(detail.window.decorView) }
        AppRun.click(detail.findViewById(R.id.comit))
        // Results are handed back in order: from the venue detail to the picker, then from the
        // picker to the demand form. The form's address field must then show the venue name.
        returnResult(detail, picker)
        returnResult(picker, bill)
        assertEquals("好乐迪KTV(花园路店)", bill.findViewById<TextView>(R.id.address).text.toString())
    }

    @Test
    fun aKeywordFiltersTheVenuesAndOneWithoutMatchShowsNone() {
        val (_, picker) = venuePicker("13800000008")
        val rv = picker.findViewById<RecyclerView>(R.id.rv)
        row(rv, 0)
        search(picker, "花园路")
        // A set comparison: both matching venues must show, in any order, and nothing else.
        AppRun.waitFor("the venues on 花园路") { AppRun.texts(rv).takeIf { it.toSet() == setOf("正弘城", "好乐迪KTV(花园路店)") } }
        search(picker, "不存在的店")
        // Checks the adapter's data, so any text shown by an empty state does not matter.
        AppRun.waitFor("the empty list") { (rv.adapter as BaseQuickAdapter<*, *>).data.isEmpty() }
    }

    @Test
    fun theVenuesReviewsOpenItsDirectoryPage() {
        val (_, picker) = venuePicker("13800000013")
        clickRow(picker.findViewById(R.id.rv), 0)
        val detail = AppRun.next("the venue") as ShopDeatilActivity
        // The reviews label is tapped only once it shows the loaded count.
        AppRun.click(AppRun.waitFor("the reviews") { detail.findViewById<TextView>(R.id.dz).takeIf { it.text == "网友点评（2310）" } })
        val page = AppRun.next("the directory page") as WebActivity3
        // The directory page hides its title as INVISIBLE, which still takes space, and loads the
        // venue's page in its WebView.
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.tv_title).visibility)
        assertEquals("http://shops.example/shop/v1001", shadowOf(page.findViewById<WebView>(R.id.web)).lastLoadedUrl)
    }

    @Test
    fun anOrdersVenueOpensFromItsRow() {
        val provider = AppRun.account("13900000012", nick = "小雨", sex = "2")
        // applyServer with both videos is sent for the provider before the order is posted
        // straight to the server. The order must return status 1.
        AppRun.post("Api/Server/applyServer", "token" to provider["token"].asString, "audit_video" to "a.mp4", "skill_video" to "s.mp4")
        val token = AppRun.account("13800000012")["token"].asString
        val order = AppRun.post("Api/Order/addOrder", "token" to token, "server_id" to provider["id"].asString, "skill_id" to "101",
            "shop_id" to "v1002", "shop_name" to "正弘城", "start_time" to "2030-01-01 20:00", "duration_time" to "2", "price" to "200")
        assertEquals(order.toString(), 1, order["status"].asInt)
        val main = AppRun.signIn("13800000012") as FragmentActivity
        AppRun.tab(main, R.id.tab_me)
        AppRun.click(main.supportFragmentManager.findFragmentById(R.id.fm_me)!!.requireView().findViewById(R.id.textView))
        val orders = AppRun.next("my orders") as MyOrderActivity
        // The first order fragment's view exists only after the pager creates it, so the test
        // waits for it.
        val rv = AppRun.waitFor("the order list") { orders.fragments!![0].view?.findViewById<RecyclerView>(R.id.rv) }
        AppRun.click(row(rv).findViewById(R.id.ll))
        val venue = AppRun.next("the venue") as ShopDeatilActivity2
        val texts = AppRun.waitFor("the venue's details") { AppRun.texts(venue.window.decorView).takeIf { "正弘城" in it } }
        // Compares the whole screen text in layout order, so any added, removed or reordered label
        // fails the test.
        assertEquals(listOf("店铺详情", "正弘城", "郑州市", "郑州市金水区花园路128号", "网友点评（5021）", "人均：￥150", "提交"), texts)
    }

    /** Opens the map page from the first venue's address, with the device at 郑州火车站 and 德化街 nearby. */
    private fun mapPage(phone: String): Pair<Activity, Activity> {
        // Sets two nearby places with the device at the first, so the nearby list must hold both
        // names.
        PlaceGeocoder.places = listOf(address("郑州火车站", "郑州市", "郑州市二七区二马路", 34.7466, 113.6586),
            address("德化街", "郑州市", "郑州市二七区德化街", 34.7501, 113.6621))
        locate(34.7466, 113.6586)
        val (_, picker) = venuePicker(phone)
        clickRow(picker.findViewById(R.id.rv), 0)
        val detail = AppRun.next("the venue")
        AppRun.waitFor("the venue's details") { detail.findViewById<TextView>(R.id.desc).text == "郑州市二七区大学路80号" }
        AppRun.click(detail.findViewById(R.id.desc))
        val map = AppRun.next("the map page")
        val near = map.findViewById<ListView>(R.id.near_address_list)
        AppRun.waitFor("the nearby addresses") { AppRun.texts(near).containsAll(listOf("郑州火车站", "德化街")) }
        return detail to map
    }

    @Test
    fun theMapPageShowsTheDevicesLocationAndItsNearbyAddresses() {
        val (detail, map) = mapPage("13800000009")
        // address2 holds the city of the first geocoder result.
        assertEquals("郑州市", PreferenceUtils.getString("address2"))
        val mapView = map.findViewById<com.baidu.mapapi.map.MapView>(R.id.mapView)
        // The map is centered on the device fix, and the same fix is its my-location data.
        assertEquals(34.7466, mapView.map.mapStatus.target.latitude, 1e-6)
        assertEquals(113.6586, mapView.map.myLocationData!!.longitude, 1e-6)
        // A searched place, confirmed on the map, is the point the venue form sends back.
        val box = map.findViewById<EditText>(R.id.search_et)
        box.setText("德化街")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRun.waitFor("the suggestions") { map.findViewById<View>(R.id.search_ll).visibility == View.VISIBLE }
        AppRun.click(map.findViewById(R.id.tv_right))
        returnResult(map, detail)
        AppRun.click(detail.findViewById(R.id.comit))
        // The form is expected to return the device's coordinates, as strings in shop_lat and
        // shop_lng.
        assertEquals(listOf("34.7466", "113.6586"), listOf("shop_lat", "shop_lng").map { shadowOf(detail).resultIntent.getStringExtra(it) })
    }

    @Test
    fun aNearbyAddressPickedOnTheMapIsThePointTheVenueFormSendsBack() {
        val (detail, map) = mapPage("13800000014")
        // Item 1 is the second nearby place; its coordinates are what the form must return.
        map.findViewById<ListView>(R.id.near_address_list).performItemClick(null, 1, 1)
        AppRun.idle()
        AppRun.click(map.findViewById(R.id.tv_right))
        returnResult(map, detail)
        AppRun.click(detail.findViewById(R.id.comit))
        assertEquals(listOf("34.7501", "113.6621"), listOf("shop_lat", "shop_lng").map { shadowOf(detail).resultIntent.getStringExtra(it) })
    }

    @Test
    fun theLocationServiceStoresTheLocationAndTellsTheServerTheCity() {
        // the main screen locates once (郑州) at the start; then the device moves to 北京
        PlaceGeocoder.places = listOf(address("郑州站", "郑州市", "郑州市二七区二马路", 34.7466, 113.6586))
        locate(34.7466, 113.6586)
        AppRun.account("13800000010")
        AppRun.signIn("13800000010")
        PlaceGeocoder.places = listOf(address("北京站", "北京市", "北京市东城区毛家湾胡同", 39.9029, 116.4270))
        // Drains the started-service queue up to the location service; first throws if it was
        // never started. Robolectric only records started services, so the test builds and creates
        // it by hand.
        val started = shadowOf(AppRun.app).let { app ->
            generateSequence { app.nextStartedService }.first { it.component?.className?.endsWith("MyService") == true }
        }
        val service = Robolectric.buildService(Class.forName(started.component!!.className) as Class<android.app.Service>, started).create().get()
        // The new fix is set after the service exists, while the geocoder already answers with the
        // second city.
        locate(39.9029, 116.4270)
        AppRun.waitFor("the minute's fix", timeoutMs = 20000) {
            // Each try advances the looper 61 s, past a one-minute interval, so a periodic fix can
            // run on every iteration. The timeout counts real time.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61))
            PreferenceUtils.getString("address").takeIf { it == "北京市" }
        }
        assertEquals("39.9029", PreferenceUtils.getString("lat"))
        val me = Server.state.users.first { it.phone == "13800000010" }
        // Polls the server's record of this user until its region name becomes the new city.
        AppRun.waitFor("the server's city") { me.regionName.takeIf { it == "北京市" } }
        assertEquals(39.9029, me.lat, 1e-6)
        // The service was created by hand, so it is torn down by hand.
        service.onDestroy()
    }
}
