/*
 * Robolectric tests that drive the app's order and demand screens end to end against an in-process
 * server, from sign-in through tabs, dialogs and popups. A test creates a customer and often an
 * approved provider, puts a paid order in place through paidOrder, and moves it through states
 * either by the UI or by act posting the same API calls the other side's app would make. Each test
 * then checks the order object the server holds, such as its status, fields or counters. Started
 * activities are not launched by Robolectric, so the tests open them or feed their results back by
 * hand. The helpers myOrders, orderManagement, rowIn and row find an order's row in a tabbed list.
 * The helpers confirm and popup press buttons on dialogs and popups.
 */
package com.prireto.yuewan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.core.BasePopupView
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.ui.activity.AccountActivity
import com.prireto.yuewan.ui.activity.Bill2Activity
import com.prireto.yuewan.ui.activity.BillActivity
import com.prireto.yuewan.ui.activity.BillCustomActivity
import com.prireto.yuewan.ui.activity.ChangeOrderActivity
import com.prireto.yuewan.ui.activity.ChangeTimeActivity
import com.prireto.yuewan.ui.activity.EvaluateActivity
import com.prireto.yuewan.ui.activity.JdDetailActivity
import com.prireto.yuewan.ui.activity.MainActivity
import com.prireto.yuewan.ui.activity.MainActivity2
import com.prireto.yuewan.ui.activity.MyOrderActivity
import com.prireto.yuewan.ui.activity.OrderDetail2Activity
import com.prireto.yuewan.ui.activity.OrderDetailActivity
import com.prireto.yuewan.ui.activity.OrderManagementActivity
import com.prireto.yuewan.ui.activity.PayInvite2Activity
import com.prireto.yuewan.ui.activity.PayInviteMainActivity
import com.prireto.yuewan.ui.activity.PayInviteActivity11
import com.prireto.yuewan.ui.activity.ReorderActivity
import com.prireto.yuewan.ui.activity.SelectTheUser2Activity
import com.prireto.yuewan.ui.activity.SelectTheUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Server
import server.arr
import server.s

/** Orders and demands: posting, choosing, booking, the order's life on both sides, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {
    /**
     * Runs before every test, ahead of the accounts and orders each test creates through
     * AppRun.post.
     */
    @Before
    fun server() = AppRun.startServer()

    /**
     * The phone number that myOrders and demandForm sign in with, so a test must create this
     * account with AppRun.account before it calls either of them.
     */
    private val customer = "13900000001"

    /** A provider account (its application to serve approved); returns its login data. */
    private fun provider(phone: String = "13900000002") = AppRun.account(phone, nick = "陪玩$phone", sex = "2").also {
        // The application is approved only when the server answers with status 1, and other tests
        // depend on that, since orders name this account's id as server_id.
        val r = AppRun.post("Api/Server/applyServer", "token" to it["token"].asString, "audit_video" to "a.mp4", "skill_video" to "s.mp4")
        // Fails the setup with the server's whole response as the message, instead of letting a
        // later step fail for an unclear reason.
        check(r["status"].asInt == 1) { r.toString() }
    }

    /** The customer's app books [providerId] for a film and pays; returns the order. */
    private fun paidOrder(customerToken: String, providerId: String): server.Order {
        // Books the film skill at shop s1 for 2 hours at a price of 200. Later tests rely on these
        // values: a cancel refund of 200.0, an extension that brings duration_time to 3, and
        // messages that contain 看电影.
        val r = AppRun.post("Api/Order/addOrder", "token" to customerToken, "server_id" to providerId, "skill_id" to "101",
            "skill_name" to "看电影", "shop_id" to "s1", "shop_name" to "万达影城", "start_time" to "2030-01-01 20:00",
            "start_time_format" to "01月01日 20:00", "duration_time" to "2", "price" to "200")
        // The data field of the addOrder reply is the order number (sn) that markPaid and the
        // lookup below both key on.
        val sn = r["data"].asString
        // Simulates the payment callback. After it, the order shows as 待确认 in the customer's tab 1
        // and the provider's tab 1.
        assertTrue(Server.markPaid(sn))
        // Returns the element of the server's own order list. Tests can then poll o.status or o.f
        // after UI actions and see the server's later changes.
        return Server.state.orders.first { it.sn == sn }
    }

    /**
     * Moves an order one step without any UI, acting as whichever side owns the token. Any reply
     * whose status is not 1 fails the test at once.
     */
    private fun act(token: String, api: String, o: server.Order) =
        assertEquals(1, AppRun.post("Api/Order/$api", "token" to token, "order_id" to o.id.toString())["status"].asInt)

    /** Signs the customer in and opens 我的订单 from the mine tab. */
    private fun myOrders(): MyOrderActivity {
        // The customer's main screen is MainActivity, while a provider signs in to MainActivity2,
        // as providerAgreesToAnInvitationFromItsOrderMessage shows.
        val main = AppRun.signIn(customer) as MainActivity
        AppRun.tab(main, R.id.tab_me)
        // In the mine fragment, the view with id textView is the entry that opens 我的订单.
        AppRun.click(main.supportFragmentManager.findFragmentById(R.id.fm_me)!!.requireView().findViewById(R.id.textView))
        return AppRun.next("my orders") as MyOrderActivity
    }

    /** Selects tab [i] of [screen] and waits for the row of [o] in its page; returns the row. */
    private fun rowIn(screen: FragmentActivity, pages: List<Fragment>, i: Int, o: server.Order, text: String): View {
        // Selecting the tab is what makes its page load. The wait below then covers the list
        // request that follows.
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.select()
        // The row must hold a text equal to [text], not just containing it. For example, a row
        // still reading 待确认 keeps the wait going after the test expects 待完成.
        return AppRun.waitFor("order ${o.sn} showing $text in tab $i") { row(pages[i], o)?.takeIf { r -> AppRun.texts(r).any { it == text } } }
    }

    /**
     * Looks only at the rows the RecyclerView has attached and matches the order number as a
     * substring of any text. It returns null when the page has no view yet or no attached row
     * holds the number.
     */
    private fun row(page: Fragment, o: server.Order): View? = page.view?.findViewById<RecyclerView>(R.id.rv)?.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { r -> AppRun.texts(r).any { o.sn in it } }
    }

    /** Confirms the app's latest dialog (DialogUtils' and the screens' own). */
    private fun confirm() = AppRun.click(AppRun.waitFor("a dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        .findViewById(R.id.tv_yes))

    /** The popup [screen] shows last (time, need and price pickers); clicks its [button]. */
    private fun popup(screen: Activity, button: Int = R.id.comif) {
        // Popups of this library are added on top of the activity's content view, so the newest
        // one is its last child.
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        // Any other kind of last child keeps the wait going, which covers the delay before the
        // popup is attached.
        val p = AppRun.waitFor("a popup") { content.getChildAt(content.childCount - 1) as? BasePopupView }
        AppRun.click(p.findViewById(button))
    }

    /**
     * Tests read this right after a click with no wait, so the checked toasts are shown during the
     * click itself.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun providerConfirmsAndStartsAnInvitationFromOrderManagement() {
        // The provider account is made first, so its phone number is the default 13900000002 that
        // the sign-in below uses.
        val p = provider(); val c = AppRun.account(customer)
        val o = paidOrder(c["token"].asString, p["id"].asString)
        val main = AppRun.signIn("13900000002") as FragmentActivity
        // The order_m entry on the provider's home fragment opens 订单管理.
        AppRun.click(main.supportFragmentManager.findFragmentById(R.id.fm_home)!!.requireView().findViewById(R.id.order_m))
        val manage = AppRun.next("order management") as OrderManagementActivity
        // Tab 1 holds orders waiting for the provider, and button1 there accepts the invitation
        // after a confirm dialog.
        AppRun.click(rowIn(manage, manage.fragments!!, 1, o, "待确认").findViewById(R.id.button1))
        confirm()
        // Status 3 is what serverConfirm produces, and the order then moves to tab 2 as 待完成.
        AppRun.waitFor("confirmed") { o.status == 3 }
        // The same button1 in tab 2 now starts the service, which sets status 4.
        AppRun.click(rowIn(manage, manage.fragments!!, 2, o, "待完成").findViewById(R.id.button1))
        confirm()
        AppRun.waitFor("started") { o.status == 4 }
        // Starting the service must also leave the customer a message tied to this order, titled
        // 服务已开始.
        assertTrue(Server.state.messages.any { it.memberId == o.memberId && it.orderId == o.id && it.title == "服务已开始" })
    }

    @Test
    fun customerSeesEachStatusInItsTabAndCompletesTheOrder() {
        val p = provider(); val c = AppRun.account(customer)
        val o = paidOrder(c["token"].asString, p["id"].asString)
        val orders = myOrders()
        val pages = orders.fragments!!
        // The paid order shows to the customer in tab 1 as 待确认 before the provider acts.
        rowIn(orders, pages, 1, o, "待确认")
        act(p["token"].asString, "serverConfirm", o)
        // After the provider confirms, the row is found in tab 2 with the label 待完成.
        rowIn(orders, pages, 2, o, "待完成")
        act(p["token"].asString, "orderStart", o)
        // A started order (status 4) still reads 待完成, and tab 0 lists it too. The left button
        // there is what completes it.
        val row = rowIn(orders, pages, 0, o, "待完成")
        assertEquals("完成订单", row.findViewById<TextView>(R.id.buttonLeft).text.toString())
        AppRun.click(row.findViewById(R.id.buttonLeft))
        confirm()
        // Completing moves the status from 4 to 5, and the row then appears in tab 3 as 已完成.
        AppRun.waitFor("completed") { o.status == 5 }
        rowIn(orders, pages, 3, o, "已完成")
        // Tab 4 (cancelled) must not show a completed order.
        assertEquals(null, row(pages[4], o))
    }

    @Test
    fun customerRatesACompletedOrderWithALabel() {
        val p = provider(); val c = AppRun.account(customer)
        val o = paidOrder(c["token"].asString, p["id"].asString)
        // Brings the order to status 5 through the API: the provider confirms and starts it, then
        // the customer completes it.
        act(p["token"].asString, "serverConfirm", o); act(p["token"].asString, "orderStart", o); act(c["token"].asString, "orderComplete", o)
        val orders = myOrders()
        // On a completed row, the left button opens the evaluation screen.
        AppRun.click(rowIn(orders, orders.fragments!!, 3, o, "已完成").findViewById(R.id.buttonLeft))
        val rate = AppRun.next("evaluation") as EvaluateActivity
        // Submitting with no rating and no label is refused with a toast, and the order stays at
        // status 5.
        AppRun.click(rate.findViewById(R.id.logo_in))
        assertEquals("服务评价不能为空", toast())
        // rating3 is the choice that ends up stored as score 5, as checked below.
        AppRun.click(rate.findViewById(R.id.rating3))
        AppRun.click(rate.findViewById(R.id.logo_in))
        // With a rating but no label, the submit is still refused.
        assertEquals("服务评价标签不能为空", toast())
        val labels = rate.findViewById<RecyclerView>(R.id.rv)
        // Picks the second label. Its id must match labels[1] in the server's catalogue.
        AppRun.click(AppRun.waitFor("labels") { labels.getChildAt(1) })
        AppRun.click(rate.findViewById(R.id.logo_in))
        // A rated order moves from status 5 to 6.
        AppRun.waitFor("rated") { o.status == 6 }
        assertEquals("5", o.f["score"])
        assertEquals(Server.state.cat.root.arr("labels")[1].s("id"), o.f["label_ids"])
    }

    @Test
    fun customerCancelsBeforeTheStartAndDeletesTheCancelledOrder() {
        val p = provider(); val c = AppRun.account(customer)
        val o = paidOrder(c["token"].asString, p["id"].asString)
        val orders = myOrders()
        val pages = orders.fragments!!
        val row = rowIn(orders, pages, 1, o, "待确认")
        // While the order waits for confirmation, the centre button cancels it.
        assertEquals("取消订单", row.findViewById<TextView>(R.id.buttonCenter).text.toString())
        AppRun.click(row.findViewById(R.id.buttonCenter))
        confirm()
        // Status 0 is the cancelled state.
        AppRun.waitFor("cancelled") { o.status == 0 }
        // The customer's balance ends at 200.0, the price the order was paid with, so the payment
        // is returned to the account.
        assertEquals(200.0, Server.state.user(o.memberId)!!.money, 0.001)
        val cancelled = rowIn(orders, pages, 4, o, "已取消")
        // On a cancelled row in tab 4, the centre button deletes the order after a confirm dialog.
        // The server only marks it hidden for the member.
        AppRun.click(cancelled.findViewById(R.id.buttonCenter))
        confirm()
        AppRun.waitFor("deleted") { o.hiddenForMember }
        // Switching to tab 0 and back to tab 4 forces the page to reload, so the deleted row can
        // disappear.
        orders.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        orders.findViewById<TabLayout>(R.id.tabLayout).getTabAt(4)!!.select()
        AppRun.waitFor("the row gone") { row(pages[4], o) == null }
    }

    @Test
    fun customerChangesTheTimeOfAConfirmedOrderOnlyOnce() {
        val p = provider(); val c = AppRun.account(customer)
        val o = paidOrder(c["token"].asString, p["id"].asString)
        act(p["token"].asString, "serverConfirm", o)
        val orders = myOrders()
        val pages = orders.fragments!!
        // For a confirmed order in tab 2, the centre button opens ChangeOrderActivity.
        AppRun.click(rowIn(orders, pages, 2, o, "待完成").findViewById(R.id.buttonCenter))
        val change = AppRun.next("change order") as ChangeOrderActivity
        val options = change.findViewById<RecyclerView>(R.id.rv)
        // The first option is a time change, and it needs a confirm dialog before the time picker
        // is started.
        AppRun.click(AppRun.waitFor("the options") { options.getChildAt(0) })
        confirm()
        // Robolectric records the started intent but does not launch it, so the test opens the
        // picker itself.
        val pickerIntent = AppRun.waitFor("the time picker") { shadowOf(AppRun.app).nextStartedActivity }
        val picker = AppRun.open(pickerIntent) as ChangeTimeActivity
        AppRun.click(picker.findViewById(R.id.time))
        // Opens the time popup and accepts it with comif, the default button.
        popup(picker)
        // fd sets the result and finishes the picker. The new time must differ from the booked
        // one.
        AppRun.click(picker.findViewById(R.id.fd))
        val result = shadowOf(picker).resultIntent
        assertTrue(picker.isFinishing)
        val newTime = result.getStringExtra("start_time")!!
        assertTrue(newTime.isNotBlank() && newTime != o.f["start_time"])
        // Sends the picker's result back under request code 88, the code the change screen
        // handles.
        shadowOf(change).receiveResult(pickerIntent, 88, result)
        // tv_right submits the change. The server stores the new start_time and counts one change.
        AppRun.click(change.findViewById(R.id.tv_right))
        AppRun.waitFor("the time changed") { o.f["start_time"] == newTime }
        assertEquals(1, o.changes)
        orders.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        // The list is reloaded through tab 0, and the row must show the new time in its display
        // format.
        AppRun.waitFor("the list reloaded") { row(pages[0], o)?.let { AppRun.texts(it).contains(result.getStringExtra("start_time_format")) } }
        AppRun.click(row(pages[0], o)!!.findViewById(R.id.buttonCenter))
        // A second change of the same order is refused on the client with a toast, since o.changes
        // is already 1.
        assertEquals("订单只能修改一次", toast())
    }

    @Test
    fun customerExtendsAnOrderInService() {
        val p = provider(); val c = AppRun.account(customer)
        val o = paidOrder(c["token"].asString, p["id"].asString)
        act(p["token"].asString, "serverConfirm", o); act(p["token"].asString, "orderStart", o)
        val orders = myOrders()
        // For a started order (status 4), the centre button in tab 2 reads 续单 and opens the
        // extension screen.
        val row = rowIn(orders, orders.fragments!!, 2, o, "待完成")
        assertEquals("续单", row.findViewById<TextView>(R.id.buttonCenter).text.toString())
        AppRun.click(row.findViewById(R.id.buttonCenter))
        val reorder = AppRun.next("extension") as ReorderActivity
        // The pickers need the skill's time and price lines, so the test waits for priceList
        // before opening them.
        AppRun.waitFor("the skill's time and price lines") { reorder.priceList.isNotEmpty() }
        AppRun.click(reorder.findViewById(R.id.time)); popup(reorder)
        AppRun.click(reorder.findViewById(R.id.price)); popup(reorder)
        AppRun.click(reorder.findViewById(R.id.fd))
        // Submitting opens the extension's own payment screen, PayInviteActivity11.
        assertEquals(PayInviteActivity11::class.java, AppRun.next("payment").javaClass)
        // Status 7 means the extension is waiting for payment under its own number, secondSn.
        assertEquals(7, o.status)
        assertTrue(Server.markPaid(o.secondSn))
        // After secondSn is paid, the status is 8 and duration_time rises from the booked 2 to 3
        // with the pickers left as shown.
        assertEquals(8, o.status)
        assertEquals("3", o.f["duration_time"])
    }

    @Test
    fun customerSeesTheConfirmationInOrderMessagesAndOpensTheOrder() {
        val p = provider(); val c = AppRun.account(customer)
        val o = paidOrder(c["token"].asString, p["id"].asString)
        act(p["token"].asString, "serverConfirm", o)
        val main = AppRun.signIn(customer) as MainActivity
        AppRun.tab(main, R.id.tab_order)
        // ll_order in the customer's messages fragment opens the list of order messages.
        AppRun.click(main.supportFragmentManager.findFragmentById(R.id.fm_find)!!.requireView().findViewById(R.id.ll_order))
        val messages = AppRun.next("order messages")
        val rv = messages.findViewById<RecyclerView>(R.id.rv)
        // Waits for a message containing 已接受您的邀约, which the provider's serverConfirm produced.
        val item = AppRun.waitFor("the confirmation message") {
            (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { r -> AppRun.texts(r).any { "已接受您的邀约" in it } }
        }
        AppRun.click(item)
        val detail = AppRun.next("the order detail")
        // Tapping the message opens the customer's OrderDetailActivity, and the order's skill name
        // must appear on it.
        assertEquals(OrderDetailActivity::class.java, detail.javaClass)
        AppRun.waitFor("the order shown") { AppRun.texts(detail.window.decorView).any { "看电影" in it } }
    }

    @Test
    fun customerBooksTheProviderAgainDirectly() {
        val p = provider(); val c = AppRun.account(customer)
        val first = paidOrder(c["token"].asString, p["id"].asString)
        // The first order is completed through the API, so its row in tab 3 offers 再来一单.
        act(p["token"].asString, "serverConfirm", first); act(p["token"].asString, "orderStart", first); act(c["token"].asString, "orderComplete", first)
        val orders = myOrders()
        val row = rowIn(orders, orders.fragments!!, 3, first, "已完成")
        assertEquals("再来一单", row.findViewById<TextView>(R.id.buttonCenter).text.toString())
        AppRun.click(row.findViewById(R.id.buttonCenter))
        // 再来一单 opens Bill2Activity for the same provider, so the provider's nickname must be
        // shown.
        val bill = AppRun.next("the booking form") as Bill2Activity
        AppRun.waitFor("the provider shown") { "陪玩13900000002" in AppRun.texts(bill.window.decorView) }
        // Choosing a place before a skill is refused.
        AppRun.click(bill.findViewById(R.id.address))
        assertEquals("请选择约玩项目", toast())
        // "add" before any skill chooses the skill itself; K歌 asks for the drinking requirement before the price
        val skill = chooseSkill(bill, R.id.add, 3)
        assertEquals(skill, bill.findViewById<TextView>(R.id.name).text.toString())
        choosePlace(bill)
        // The time popup is built from intervalList, so the test waits for it to fill after the
        // place is chosen.
        AppRun.waitFor("the skill's time line") { bill.intervalList.isNotEmpty() }
        AppRun.click(bill.findViewById(R.id.time)); popup(bill)
        AppRun.click(bill.findViewById(R.id.price))
        assertEquals("请先选择要求", toast())
        // Here comif is pressed straight after yq, since the requirement popup's view sits in the
        // form's own view tree.
        AppRun.click(bill.findViewById(R.id.yq)); AppRun.click(bill.findViewById(R.id.comif))
        AppRun.click(bill.findViewById(R.id.price)); popup(bill)
        AppRun.click(bill.findViewById(R.id.fd))
        // Submitting opens PayInviteMainActivity, and the newest server order carries the chosen
        // skill.
        assertEquals(PayInviteMainActivity::class.java, AppRun.next("the payment").javaClass)
        val o = Server.state.orders.last()
        assertEquals(skill, Server.state.cat.skill(o.skillId)!!.first.s("name"))
        // The order is created unpaid with status 1 and becomes 2 once paid, like the orders made
        // by paidOrder.
        assertEquals(1, o.status)
        assertTrue(Server.markPaid(o.sn))
        assertEquals(2, o.status)
    }

    /** Opens the first skill of the home screen's skill row: the demand form. */
    private fun demandForm(): BillActivity {
        val main = AppRun.signIn(customer)
        val skills = AppRun.waitFor("the skills row") {
            // Waits for more than two items in rv2, so the list has loaded before its first entry
            // is clicked.
            main.window.decorView.findViewById<RecyclerView>(R.id.rv2)?.takeIf { it.childCount > 2 }
        }
        AppRun.click(skills.getChildAt(0))
        return AppRun.next("the demand form") as BillActivity
    }

    @Test
    fun aDemandWithoutPlaceOrTimeIsRefusedWithTheAppsMessage() {
        AppRun.account(customer)
        val bill = demandForm()
        // With nothing chosen, the place is checked first.
        AppRun.click(bill.findViewById(R.id.fd))
        assertEquals("地点不能为空", toast())
        // The time cannot be picked before a place, since the time lines come from the place.
        AppRun.click(bill.findViewById(R.id.time))
        assertEquals("请先选择地点", toast())
        choosePlace(bill)
        AppRun.click(bill.findViewById(R.id.fd))
        // After a place is chosen, submitting fails on the missing start time instead.
        assertEquals("开始时间不能为空", toast())
        AppRun.click(bill.findViewById(R.id.price))
        assertEquals("请先选择要求", toast())
        // None of these refusals may create a demand on the server.
        assertTrue(Server.state.requests.isEmpty())
    }

    private fun choosePlace(bill: Activity, place: Int = R.id.address) {
        // The place picker is not launched. Its result is fed back with request code 199 and shop
        // s1, named 万达影城.
        AppRun.click(bill.findViewById(place))
        val adr = AppRun.waitFor("the place picker") { shadowOf(AppRun.app).nextStartedActivity }
        shadowOf(bill).receiveResult(adr, 199, Intent().putExtra("shop_id", "s1").putExtra("shop_name", "万达影城"))
    }

    /** Taps [button], picks skill [i] of the first category ClassifyActivity offers and returns to the form; gives its name. */
    private fun chooseSkill(bill: Activity, button: Int, i: Int = 0): String {
        AppRun.click(bill.findViewById(button))
        val classify = AppRun.next("the categories")
        val grid = AppRun.waitFor("the categories") {
            // The skills are the inner RecyclerView of the first category row. The wait lasts
            // until it holds more than i items, so index i exists.
            classify.findViewById<RecyclerView>(R.id.rv).getChildAt(0)?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.childCount > i }
        }
        // Each skill cell holds exactly one text, its name, and single() fails if that changes.
        val name = AppRun.texts(grid.getChildAt(i)).single()
        AppRun.click(grid.getChildAt(i))
        assertTrue(classify.isFinishing)
        // Passing the category screen's own intent as the request lets the form match the result
        // to the request it made.
        shadowOf(bill).receiveResult(classify.intent, shadowOf(classify).resultCode, shadowOf(classify).resultIntent)
        return name
    }

    @Test
    fun customerPostsADemandAProviderAppliesAndTheCustomerChoosesThem() {
        AppRun.account(customer)
        val p = provider()
        val bill = demandForm()
        choosePlace(bill)
        val second = chooseSkill(bill, R.id.add)
        // A second skill is added beside the form's own skill (bean), and it must differ from it.
        assertTrue(second != bill.bean!!.name)
        AppRun.waitFor("the chosen skill on the form") { second in AppRun.texts(bill.findViewById(R.id.rv)) }
        AppRun.waitFor("the skill's time line") { bill.intervalList.isNotEmpty() }
        AppRun.click(bill.findViewById(R.id.time)); popup(bill)
        // In the requirement popup, add raises the head count once before comif accepts it, giving
        // two people.
        AppRun.click(bill.findViewById(R.id.yq)); popup(bill, R.id.add); popup(bill) // two people
        AppRun.click(bill.findViewById(R.id.price)); popup(bill)
        AppRun.click(bill.findViewById(R.id.fd))
        // Submitting creates the demand and shows a dialog whose yes button reads 预支付 plus the
        // deposit amount.
        val deposit = AppRun.waitFor("the deposit prompt") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.tv_yes)?.text?.startsWith("预支付") == true }
        }
        val r = Server.state.requests.single()
        assertEquals("万达影城", r.f["shop_name"])
        // The server stores the form's skill as skill_id and the added one as second_skill_id, and
        // they are checked by name against the catalogue.
        assertEquals(Server.state.cat.allSkills().single { it.first.s("name") == bill.bean!!.name }.first.s("id"), r.f["skill_id"])
        assertEquals(second, Server.state.cat.skill(r.f["second_skill_id"]!!)!!.first.s("name"))
        assertEquals("预支付${server.money(r.deposit)}元", deposit.findViewById<TextView>(R.id.tv_yes).text.toString())
        // The deposit is marked paid before pressing the button, so the payment screen that opens
        // finds it settled.
        assertTrue(Server.markPaid(r.depositSn))
        AppRun.click(deposit.findViewById(R.id.tv_yes))
        assertEquals(PayInvite2Activity::class.java, AppRun.next("the deposit payment").javaClass)
        // Once paid, the payment screen opens the waiting screen for the demand.
        AppRun.open(Intent(AppRun.app, SelectTheUserActivity::class.java).putExtra("request_id", r.id.toString()))
        assertEquals(1, AppRun.post("Api/Requests/addRequestApply", "token" to p["token"].asString, "request_id" to r.id.toString())["status"].asInt)
        // The waiting screen moves to SelectTheUser2Activity after an applicant exists. The wait
        // allows up to 60000 ms for this.
        val choose = AppRun.open(AppRun.waitFor("the applicants", 60000) { shadowOf(AppRun.app).nextStartedActivity }) as SelectTheUser2Activity
        val list = choose.findViewById<RecyclerView>(R.id.rv)
        // The screen polls for applicants and shows a notice; tapping it reloads the list.
        var tapped = false
        // Taps the notice at most once, and only while it is visible and the list is still empty.
        // The wait ends when the list has applicants.
        AppRun.waitFor("the applicant", 30000) {
            choose.findViewById<View>(R.id.ts).takeIf { !tapped && it.visibility == View.VISIBLE && choose.list.isEmpty() }
                ?.let { tapped = true; AppRun.click(it) }
            choose.list.isNotEmpty()
        }
        // Waits a further second, so later reloads from polling do not replace the rows being read
        // below.
        val loads = System.currentTimeMillis() + 1000
        AppRun.waitFor("the list loads to settle") { System.currentTimeMillis() > loads }
        val applicant = (0 until list.childCount).map { list.getChildAt(it) }.first { "陪玩13900000002" in AppRun.texts(it) }
        // Tapping sexBg on the provider's row selects that applicant, giving its entry state 1.
        AppRun.click(applicant.findViewById(R.id.sexBg))
        AppRun.waitFor("the applicant selected") { choose.list.any { it.state == 1 } }
        val due = choose.findViewById<TextView>(R.id.price).text.toString()
        AppRun.click(choose.findViewById(R.id.check))
        val pay = AppRun.next("the payment")
        assertEquals(PayInvite2Activity::class.java, pay.javaClass)
        // The screen shows 需再付X元. The number X must equal the amount of the bill passed to the
        // payment screen as order_sn.
        assertEquals(Server.state.bills[pay.intent.getStringExtra("order_sn")]!!.amount, due.removePrefix("需再付").removeSuffix("元").toDouble(), 0.001)
        val o = Server.state.orders.single()
        assertEquals(p["id"].asString, o.serverId.toString())
        assertEquals(1, o.status)
        assertTrue(Server.markPaid(pay.intent.getStringExtra("order_sn")!!))
        // A demand's order starts at status 1 and becomes 3 once paid, which differs from the
        // status 2 of a paid direct booking.
        assertEquals(3, o.status)
    }

    /** The provider's 订单管理 from the home tab. */
    private fun orderManagement(phone: String): OrderManagementActivity {
        val main = AppRun.signIn(phone) as FragmentActivity
        AppRun.click(main.supportFragmentManager.findFragmentById(R.id.fm_home)!!.requireView().findViewById(R.id.order_m))
        return AppRun.next("order management") as OrderManagementActivity
    }

    @Test
    fun providerChatsWithTheCustomerFromTheCompletedTab() {
        val p = provider(); val c = AppRun.account(customer)
        val o = paidOrder(c["token"].asString, p["id"].asString)
        act(p["token"].asString, "serverConfirm", o); act(p["token"].asString, "orderStart", o); act(c["token"].asString, "orderComplete", o)
        val manage = orderManagement("13900000002")
        val row = rowIn(manage, manage.fragments!!, 3, o, "已完成")
        // On a completed order, the provider has no action button1. Only the chat button4 is left.
        assertEquals(View.GONE, row.findViewById<View>(R.id.button1).visibility)
        AppRun.click(row.findViewById(R.id.button4))
        val chat = AppRun.next("the chat")
        assertEquals(ChatActivity::class.java, chat.javaClass)
        // The chat is opened with the customer's id prefixed by yw. For an id of 7, the userId
        // would be yw7.
        assertEquals("yw${c["id"].asString}", chat.intent.getStringExtra("userId"))
    }

    @Test
    fun providerAgreesToAnInvitationFromItsOrderMessage() {
        val p = provider(); val c = AppRun.account(customer)
        val o = paidOrder(c["token"].asString, p["id"].asString)
        // A provider signs in to MainActivity2, not the customer's MainActivity.
        val main = AppRun.signIn("13900000002") as MainActivity2
        AppRun.tab(main, R.id.tab_order)
        AppRun.click(main.supportFragmentManager.findFragmentById(R.id.fm_find)!!.requireView().findViewById(R.id.ll_order))
        val rv = AppRun.next("order messages").findViewById<RecyclerView>(R.id.rv)
        // The invitation message contains 邀请您看电影, where 看电影 is the skill that paidOrder books.
        AppRun.click(AppRun.waitFor("the invitation") {
            (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { r -> AppRun.texts(r).any { "邀请您看电影" in it } }
        })
        val detail = AppRun.next("the order detail") as OrderDetail2Activity
        val state = detail.findViewById<TextView>(R.id.tv_state)
        // The detail screen loads the order after it opens, so the test waits for the state text
        // before reading the button.
        AppRun.waitFor("the order awaiting confirmation") { state.text == "待确认" }
        assertEquals("同意邀约", detail.findViewById<TextView>(R.id.button1).text.toString())
        AppRun.click(detail.findViewById(R.id.button1))
        confirm()
        // Waits for both the server status 3 and the screen's refreshed state text. Afterwards
        // button1 offers to start the service.
        AppRun.waitFor("confirmed and shown") { o.status == 3 && state.text == "待完成" }
        assertEquals("开始服务", detail.findViewById<TextView>(R.id.button1).text.toString())
    }

    @Test
    fun aVipCustomerPostsACustomDemandWithoutDeposit() {
        val c = AppRun.account(customer)
        // Buys the membership. Marking the newest bill paid is what makes the customer a VIP on
        // the server.
        AppRun.post("Api/User/postSVIPRecharge", "token" to c["token"].asString, "svip_id" to "1", "pay_type" to "1")
        assertTrue(Server.markPaid(Server.state.bills.keys.last()))
        val main = AppRun.signIn(customer)
        val skills = AppRun.waitFor("the skills row") {
            // Counts adapter items, not attached children, because the custom entry may lie off
            // screen.
            main.window.decorView.findViewById<RecyclerView>(R.id.rv2)?.takeIf { (it.adapter?.itemCount ?: 0) > 2 }
        }
        // The custom entry sits second from the end. For example, with 8 items it is at position
        // 6.
        val custom = skills.adapter!!.itemCount - 2
        skills.scrollToPosition(custom)
        // After scrolling, the view holder may not exist until layout runs, so the test waits for
        // it.
        AppRun.click(AppRun.waitFor("the custom entry") { skills.findViewHolderForAdapterPosition(custom)?.itemView })
        val bill = AppRun.next("the custom demand form") as BillCustomActivity
        AppRun.click(bill.findViewById(R.id.shop_remark))
        // The custom form first asks for a project name, and it keeps refusing until the mark
        // field has text.
        assertEquals("请填写约完项目", toast())
        bill.findViewById<EditText>(R.id.mark).setText("桌游")
        // Here shop_remark is the button that opens the place picker.
        choosePlace(bill, R.id.shop_remark)
        AppRun.waitFor("the time line") { bill.intervalList.isNotEmpty() }
        AppRun.click(bill.findViewById(R.id.time)); popup(bill)
        AppRun.click(bill.findViewById(R.id.price))
        assertEquals("请先选择要求", toast())
        AppRun.click(bill.findViewById(R.id.yq)); popup(bill)
        AppRun.click(bill.findViewById(R.id.price)); popup(bill)
        AppRun.click(bill.findViewById(R.id.fd))
        // For a VIP there is no deposit dialog, and submitting opens the waiting screen directly.
        assertEquals(SelectTheUserActivity::class.java, AppRun.next("the waiting screen").javaClass)
        val r = Server.state.requests.single()
        // The typed project is stored as the demand's skill_name, and no deposit bill number is
        // recorded.
        assertEquals("桌游", r.f["skill_name"])
        assertEquals("万达影城", r.f["shop_name"])
        assertEquals("", r.depositSn)
    }

    @Test
    fun customerSeesTheGoldBeansBoughtInTheSpendingDetail() {
        val c = AppRun.account(customer)
        // Buys gold-bean combo 1, and paying its bill below is what adds the record to the
        // spending detail.
        AppRun.post("Api/User/recharge_gold_bean", "token" to c["token"].asString, "combo_id" to "1", "payment_method" to "1")
        assertTrue(Server.markPaid(Server.state.bills.keys.last()))
        val main = AppRun.signIn(customer) as MainActivity
        AppRun.tab(main, R.id.tab_me)
        // In the mine fragment, textView2 opens the account screen, and xf there opens the
        // spending detail.
        AppRun.click(main.supportFragmentManager.findFragmentById(R.id.fm_me)!!.requireView().findViewById(R.id.textView2))
        val account = AppRun.next("the account") as AccountActivity
        AppRun.click(account.findViewById(R.id.xf))
        val detail = AppRun.next("the spending detail") as JdDetailActivity
        val rv = detail.findViewById<RecyclerView>(R.id.rv)
        // The newest record is the first row, and combo 1 must appear as 充值60金豆 with 60 shown as
        // its own text.
        val row = AppRun.waitFor("the recharge row") { rv.getChildAt(0)?.takeIf { "充值60金豆" in AppRun.texts(it) } }
        assertTrue("60" in AppRun.texts(row))
    }
}
