/*
 * Drives the app under Robolectric against a server object whose state the tests read and change
 * directly, covering order payment by balance, Alipay and WeChat, coupons, demand deposits,
 * extensions, bookings from the follow list, top-ups, withdrawals, gold beans, VIP plans and
 * cards, and the credit and rank screens. Each test first creates the [phone] account and, where
 * money matters, funds it through topUp, then reaches the screen it needs, mostly from the main
 * screen's mine tab, acts on it and checks Server.state. The helpers read Server.state under its
 * own lock, since the app's requests change it while a test runs. The helpers build on one
 * another: unpaidOrder uses provider, payScreen uses orderButton, and orderButton uses fromMine
 * and item.
 */
package com.prireto.yuewan

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.core.BasePopupView
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.ui.activity.AccountActivity
import com.prireto.yuewan.ui.activity.Bill2Activity
import com.prireto.yuewan.ui.activity.BillActivity
import com.prireto.yuewan.ui.activity.FollowActivity
import com.prireto.yuewan.ui.activity.PayInvite2Activity
import com.prireto.yuewan.ui.activity.PayInviteActivity11
import com.prireto.yuewan.ui.activity.PayInviteMainActivity
import com.prireto.yuewan.ui.activity.ReorderActivity
import com.prireto.yuewan.ui.activity.SelectTheUserActivity
import com.prireto.yuewan.ui.activity.CashOutActivity
import com.prireto.yuewan.ui.activity.CouponActivity
import com.prireto.yuewan.ui.activity.ItemizedActivity
import com.prireto.yuewan.ui.activity.MyOrderActivity
import com.prireto.yuewan.ui.activity.PayActivity
import com.prireto.yuewan.ui.activity.PayInviteActivity
import com.prireto.yuewan.ui.activity.Recharging2Activity
import com.prireto.yuewan.ui.activity.RechargingActivity
import com.prireto.yuewan.ui.activity.VipCenterActivity
import com.prireto.yuewan.ui.fragment.VipMemberFragment
import com.prireto.yuewan.ui.fragment.GoldCardFragment
import com.prireto.yuewan.ui.fragment.PlatinumCardFragment
import com.prireto.yuewan.ui.activity.PayVipActivity
import com.prireto.yuewan.ui.activity.CreditScoreActivity
import com.prireto.yuewan.ui.activity.CreditHistoryActivity
import com.prireto.yuewan.ui.activity.RankActivity
import com.prireto.yuewan.ui.activity.ContrastActivity
import com.prireto.yuewan.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Server

/** Paying orders, topping up, gold beans, VIP, the account, withdrawals and coupons, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {
    /**
     * Runs before every test; each test then creates its own account for [phone] before doing
     * anything else.
     */
    @Before
    fun server() = AppRun.startServer()

    private val phone = "13700000001"
    /**
     * Looks the user up afresh under Server.state's lock on every call, so balance, token and vip
     * reads see the server's latest values; first throws if the account was never created.
     */
    private fun me() = synchronized(Server.state) { Server.state.users.first { it.phone == phone } }

    /** Gives [phone] a balance the way a completed top-up does: a recharge bill, then the provider's notice. */
    private fun topUp(amount: Int) {
        // Creates the recharge bill through the API with payment method 1; the balance does not
        // change until that bill is marked paid, as the Alipay top-up test shows.
        AppRun.post("Api/User/post_recharge", "token" to me().token, "payment_method" to "1", "money" to "$amount")
        // Takes the newest bill key as the recharge just created, so no other bill may be added
        // between the two calls; markPaid must report success, e.g. topUp(500) funds the 500 from
        // which a 200 order later leaves 300.
        assertTrue(Server.markPaid(synchronized(Server.state) { Server.state.bills.keys.last() }))
    }

    /** A provider who takes orders; returns their login data. */
    private fun provider() = AppRun.account("13900000002", nick = "provider").also { p ->
        synchronized(Server.state) { Server.state.users.first { it.id == p["id"].asInt }.isServer = "1" }
    }

    /** A provider and an unpaid order of [price] that [phone] placed with them; returns the order's sn. */
    private fun unpaidOrder(price: Int): String {
        val provider = provider()
        // Places the order as [phone] for skill 101, with a fixed start time and a duration of 2;
        // the price sent here is what payment later charges.
        val reply = AppRun.post("Api/Order/addOrder", "token" to me().token, "server_id" to provider["id"].asString,
            "skill_id" to "101", "start_time" to "2030-01-01 10:00", "duration_time" to "2", "price" to "$price")
        // The reply's data field is the new order's sn, which keys the order and, once payment
        // begins, its bill in Server.state.
        return reply["data"].asString
    }

    /**
     * Reads under the lock and throws if no order has that sn.
     */
    private fun order(sn: String) = synchronized(Server.state) { Server.state.orders.first { it.sn == sn } }

    /** Opens the main screen's "mine" tab and the entry [id] on it; returns the screen it opens. */
    private fun fromMine(main: Activity, id: Int): Activity {
        // The click goes to the tab's inner container, not to the tab view itself; the entry [id]
        // is then found on the main screen, which holds the mine fragment.
        AppRun.click(main.findViewById<View>(R.id.tab_me).findViewById(R.id.tab_btn_container))
        AppRun.click(main.findViewById(id))
        // Returns whichever activity the entry's click started.
        return AppRun.next()
    }

    /**
     * Passes once [text] appears anywhere in the described views; the label names the screen for
     * the failure message.
     */
    private fun shows(activity: Activity, text: String) = AppRun.waitFor("\"$text\" on ${activity.javaClass.simpleName}") {
        AppRun.describe(activity).contains(text)
    }

    /**
     * Compares only with the latest toast, so a toast shown later hides an earlier one.
     */
    private fun toast(text: String) = AppRun.waitFor("the toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    /** Row [i] of [rv] once it shows (or its view [child]). */
    private fun item(rv: RecyclerView, i: Int, child: Int = View.NO_ID): View = AppRun.waitFor("row $i") {
        // Robolectric gives the list no real layout pass, so each try scrolls to the row and lays
        // the list out at a phone-sized 1080 by 1920 to get a view holder bound.
        rv.scrollToPosition(i); rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Yields null while no holder is bound for position [i]; with [child] left at NO_ID the
        // whole row is returned.
        rv.findViewHolderForAdapterPosition(i)?.itemView?.let { if (child == View.NO_ID) it else it.findViewById(child) }
    }

    /**
     * Only a dialog that is still showing counts, so an earlier dismissed dialog is never
     * returned.
     */
    private fun dialog(): Dialog = AppRun.waitFor("a dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

    /** Opens each picker [ids] of [form] and confirms the popup it shows. */
    private fun pick(form: Activity, vararg ids: Int) = ids.forEach { id ->
        AppRun.click(form.findViewById(id))
        // The popup is looked for as the last child of the content frame, and only once that child
        // is a BasePopupView is its confirm button R.id.comif clicked; pickers are confirmed in
        // the order [ids] lists them.
        val content = form.findViewById<ViewGroup>(android.R.id.content)
        AppRun.click(AppRun.waitFor("a popup") { content.getChildAt(content.childCount - 1) as? BasePopupView }.findViewById(R.id.comif))
    }

    /** Answers [form]'s place picker with a venue, as the picker screen does. */
    private fun choosePlace(form: Activity) {
        AppRun.click(form.findViewById(R.id.address))
        // The picker is not run: the intent it was started with is taken from the started list,
        // and its result is handed straight to the form.
        val picker = AppRun.waitFor("the place picker") { shadowOf(AppRun.app).nextStartedActivity }
        // Request code 199 and the shop_id and shop_name extras are what the form receives from
        // its place picker.
        shadowOf(form).receiveResult(picker, 199, Intent().putExtra("shop_id", "s1").putExtra("shop_name", "万达影城"))
    }

    /** Pays on [pay] with the balance once it shows the balance [money], confirming the amount. */
    private fun payByBalance(pay: Activity, money: String) {
        // Waits until the screen shows the balance, e.g. ￥300 after a 300 top-up, before paying.
        shows(pay, "￥$money")
        // With the balance chosen, logo_in brings up a dialog confirming the amount, and its
        // tv_yes completes payment.
        AppRun.click(pay.findViewById(R.id.logo_in))
        AppRun.click(dialog().findViewById(R.id.tv_yes))
    }

    /** Pays on [pay] through Alipay, which pays nothing here: the app says the payment failed. */
    private fun payByAlipay(pay: Activity) {
        AppRun.click(pay.findViewById(R.id.zfb_image))
        AppRun.click(pay.findViewById(R.id.logo_in))
        // The failure toast marks the end of the attempt; callers then check that nothing was
        // charged or granted.
        toast("支付失败")
    }

    /** WeChat answers the app's payment with [errCode], as it does: its pay response, sent to the app's callback. */
    private fun wechatAnswers(errCode: Int) {
        // Sends a message through the WeChat open SDK's channel, aimed at the app's
        // wxapi.WXPayEntryActivity by package and class name.
        MMessageActV2.send(AppRun.app, MMessageActV2.Args().apply {
            targetPkgName = AppRun.app.packageName
            targetClassName = AppRun.app.packageName + ".wxapi.WXPayEntryActivity"
            bundle = Bundle().apply {
                // The bundle carries the PayResp fields with only errCode set, plus the SDK's
                // message token key and value.
                PayResp().also { it.errCode = errCode }.toBundle(this)
                putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            }
        })
        // Sending only starts an activity, which Robolectric records, so the callback is taken
        // from the started list and opened by hand below.
        val callback = AppRun.waitFor("WeChat's answer") { shadowOf(AppRun.app).nextStartedActivity }
        assertTrue(AppRun.app.packageManager.getActivityInfo(callback.component!!, 0).exported) // WeChat, another app, opens it
        // The callback screen must finish as soon as it has handled the response.
        assertTrue(AppRun.open(callback).isFinishing)
    }

    /** The view [child] of the first order in tab [tab] of "my orders", reached from the mine tab. */
    private fun orderButton(tab: Int, child: Int): View {
        // Signs in again and opens my orders through the mine tab's textView entry.
        val orders = fromMine(AppRun.signIn(phone), R.id.textView) as MyOrderActivity
        // Selecting the tab and idling lets the pager create that tab's fragment before its view
        // is read.
        orders.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        AppRun.idle()
        val pager = orders.findViewById<ViewPager>(R.id.viewpager)
        // instantiateItem returns the fragment the pager already holds for [tab]; as the tests use
        // them, tab 1 lists orders awaiting payment and tab 2 the order in progress.
        val rv = (pager.adapter!!.instantiateItem(pager, tab) as androidx.fragment.app.Fragment).requireView().findViewById<RecyclerView>(R.id.rv)
        return item(rv, 0, child)
    }

    /** The pay screen of the order waiting for payment, reached through "my orders". */
    private fun payScreen(): PayInviteActivity {
        // The left button of the first order awaiting payment opens its pay screen.
        AppRun.click(orderButton(1, R.id.buttonLeft))
        val pay = AppRun.next("the pay screen") as PayInviteActivity
        // The screen is ready once its amount label shows.
        shows(pay, "支付金额")
        return pay
    }

    @Test
    fun payingAnOrderByBalanceMarksItPaidAndLowersTheBalance() {
        AppRun.account(phone)
        topUp(500)
        val sn = unpaidOrder(200)
        val pay = payScreen()
        // The default method is the balance, so logo_in brings up the confirm dialog, which must
        // mention the 200 price.
        AppRun.click(pay.findViewById(R.id.logo_in))
        assertTrue(AppRun.texts(dialog().window!!.decorView).any { it.contains("200") })
        AppRun.click(dialog().findViewById(R.id.tv_yes))
        // Paying opens the chat; the order moves from status 1 to 2 and the balance from 500 to
        // 300.
        assertEquals(ChatActivity::class.java, AppRun.next("the chat").javaClass)
        assertEquals(2, order(sn).status)
        assertEquals(300.0, me().money, 0.001)
    }

    @Test
    fun tooLittleBalanceIsRefusedAndLeavesTheOrderUnpaid() {
        AppRun.account(phone)
        topUp(50)
        val sn = unpaidOrder(200)
        // 50 is below the 200 price, so the app refuses with a toast; the order stays at status 1
        // and the balance at 50.
        AppRun.click(payScreen().findViewById(R.id.logo_in))
        toast("余额不足,请添加其他支付方式")
        assertEquals(1, order(sn).status)
        assertEquals(50.0, me().money, 0.001)
    }

    @Test
    fun alipayAndWechatLeaveTheOrderUnpaidAndWechatsAnswerDecidesWhetherThePayScreenGoesOn() {
        AppRun.account(phone)
        val sn = unpaidOrder(200)
        val pay = payScreen()
        AppRun.click(pay.findViewById(R.id.zgb_image))
        AppRun.click(pay.findViewById(R.id.logo_in))
        toast("支付失败")
        // Choosing WeChat creates the order's bill, keyed by its sn, at the full 200, but neither
        // the bill nor the order is paid until WeChat answers.
        AppRun.click(pay.findViewById(R.id.wx_image))
        AppRun.click(pay.findViewById(R.id.logo_in))
        AppRun.waitFor("the WeChat request") { synchronized(Server.state) { Server.state.bills[sn]!!.amount } == 200.0 }
        assertEquals(1, order(sn).status)
        assertFalse(synchronized(Server.state) { Server.state.bills[sn]!!.paid })
        AppRun.settled() // the app has handed the bill to WeChat
        // A cancel answer shows the cancel toast and leaves the pay screen open for another try.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        toast("支付已取消")
        assertFalse(pay.isFinishing)
        wechatAnswers(BaseResp.ErrCode.ERR_OK) // paid: set by this test alone
        // An OK answer opens the chat and closes the pay screen.
        assertEquals(ChatActivity::class.java, AppRun.next("the chat").javaClass)
        assertTrue(pay.isFinishing)
    }

    @Test
    fun aCouponLowersThePriceAndMovesToUsed() {
        AppRun.account(phone)
        topUp(190)
        val sn = unpaidOrder(200)
        val pay = payScreen()
        // Opening the coupon list, picking its first coupon and confirming with qr lowers the
        // amount to pay from 200 to 190.
        AppRun.click(pay.findViewById(R.id.ll_coupon))
        AppRun.click(item(pay.findViewById(R.id.rv2), 0))
        AppRun.click(pay.findViewById(R.id.qr))
        shows(pay, "￥190")
        AppRun.click(pay.findViewById(R.id.logo_in))
        AppRun.click(dialog().findViewById(R.id.tv_yes))
        // The 190 top-up covers the discounted price exactly, so the balance ends at 0.
        AppRun.waitFor("the order paid") { order(sn).status == 2 }
        assertEquals(0.0, me().money, 0.001)
        val coupons = AppRun.open(android.content.Intent(AppRun.app, CouponActivity::class.java)) as CouponActivity
        // Tab 1 of the coupon screen lists used coupons, where the new-user coupon must now show.
        coupons.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        shows(coupons, "新人立减券")
    }

    @Test
    fun aDemandsDepositPaidByBalanceOpensTheDemandAndLowersTheBalance() {
        AppRun.account(phone)
        topUp(300)
        val main = AppRun.signIn(phone)
        // Waits until the main screen's skills row has more than two children, that is until the
        // skills have loaded, then opens the first skill's demand form.
        val skills = AppRun.waitFor("the skills row") { main.window.decorView.findViewById<RecyclerView>(R.id.rv2)?.takeIf { it.childCount > 2 } }
        AppRun.click(skills.getChildAt(0))
        val form = AppRun.next("the demand form") as BillActivity
        choosePlace(form)
        // The pickers offer values from the skill's time line, so picking waits until intervalList
        // has entries.
        AppRun.waitFor("the skill's time line") { form.intervalList.isNotEmpty() }
        // Confirms the time, yq and price pickers in that order, then submits with fd.
        pick(form, R.id.time, R.id.yq, R.id.price)
        AppRun.click(form.findViewById(R.id.fd))
        // Waits for a dialog whose tv_yes text starts with 预支付, so that only the deposit prompt's
        // button is clicked.
        AppRun.click(AppRun.waitFor("the deposit prompt") {
            dialog().findViewById<android.widget.TextView>(R.id.tv_yes)?.takeIf { it.text.startsWith("预支付") }
        })
        payByBalance(AppRun.next("the deposit payment") as PayInvite2Activity, "300")
        // After payment the app starts SelectTheUserActivity, which is checked by class name on
        // the started intent rather than opened.
        assertEquals(SelectTheUserActivity::class.java.name, AppRun.waitFor("the waiting screen") { shadowOf(AppRun.app).nextStartedActivity }.component!!.className)
        val r = synchronized(Server.state) { Server.state.requests.single() }
        // Exactly one request exists, and it must be open with a positive, paid deposit; the
        // balance is 300 minus that deposit, e.g. a deposit of 50 leaves 250.
        assertTrue(r.deposit > 0 && r.depositPaid && r.open)
        assertEquals(300 - r.deposit, me().money, 0.001)
    }

    @Test
    fun anExtensionPaidByBalanceExtendsTheOrder() {
        AppRun.account(phone)
        topUp(1000)
        val sn = unpaidOrder(200)
        // Pays the order directly on the server, skipping the pay screen; the later balance check
        // shows this does not touch the balance.
        assertTrue(Server.markPaid(sn))
        val providerToken = synchronized(Server.state) { Server.state.users.first { it.phone == "13900000002" }.token }
        // As the provider, confirm and then start the order, in that order, which puts it in tab 2
        // where buttonCenter opens the extension form.
        for (api in listOf("serverConfirm", "orderStart")) AppRun.post("Api/Order/$api", "token" to providerToken, "order_id" to order(sn).id.toString())
        AppRun.click(orderButton(2, R.id.buttonCenter))
        val reorder = AppRun.next("the extension form") as ReorderActivity
        // Waits for priceList, the data the time and price pickers offer.
        AppRun.waitFor("the skill's time and price lines") { reorder.priceList.isNotEmpty() }
        pick(reorder, R.id.time, R.id.price)
        AppRun.click(reorder.findViewById(R.id.fd))
        val pay = AppRun.next("the extension payment") as PayInviteActivity11
        payByBalance(pay, "1000")
        AppRun.waitFor("the payment screen closed") { pay.isFinishing }
        // The order ends at status 8 with a positive overMoney, and only that amount leaves the
        // balance, e.g. an overMoney of 100 leaves 900 of 1000.
        assertEquals(8, order(sn).status)
        assertTrue(order(sn).overMoney > 0)
        assertEquals(1000 - order(sn).overMoney, me().money, 0.001)
    }

    @Test
    fun aBookingFromTheFollowListPaidByBalanceAwaitsTheProvider() {
        AppRun.account(phone)
        topUp(1000)
        // Following the provider through the API makes them the first row of the follow list,
        // whose voice button opens the booking form.
        AppRun.post("Api/Index/addFollow", "token" to me().token, "member_id" to provider()["id"].asString)
        val follows = fromMine(AppRun.signIn(phone), R.id.textView3) as FollowActivity
        AppRun.click(item(follows.findViewById(R.id.rv), 0, R.id.voice))
        val form = AppRun.next("the booking form") as Bill2Activity
        AppRun.click(form.findViewById(R.id.name))
        val classify = AppRun.waitFor("the skill picker") { shadowOf(AppRun.app).nextStartedActivity }
        // The skill picker is not run; its result goes straight to the form with request code 99
        // and the skill extras the form reads.
        shadowOf(form).receiveResult(classify, 99, Intent().putExtra("shill_id", "102").putExtra("shill_name", "逛街")
            .putExtra("need_drink", "0").putExtra("desc", "陪你逛街购物").putExtra("image", "").putExtra("server_type", "1"))
        choosePlace(form)
        AppRun.waitFor("the skill's time line") { form.intervalList.isNotEmpty() }
        // Only time and price are picked here, since the skill came from the result above.
        pick(form, R.id.time, R.id.price)
        AppRun.click(form.findViewById(R.id.fd))
        payByBalance(AppRun.next("the booking payment") as PayInviteMainActivity, "1000")
        assertEquals(ChatActivity::class.java, AppRun.next("the chat").javaClass)
        // Exactly one order exists, at status 2, and the balance fell by its price.
        val o = synchronized(Server.state) { Server.state.orders.single() }
        assertEquals(2, o.status)
        assertEquals(1000 - o.price, me().money, 0.001)
    }

    @Test
    fun topUpThroughAlipayChangesNothingUntilPaidAndTheAccountShowsBalanceAndLog() {
        AppRun.account(phone)
        val account = fromMine(AppRun.signIn(phone), R.id.textView2) as AccountActivity
        AppRun.click(account.findViewById(R.id.cz))
        val recharge = AppRun.next() as RechargingActivity
        // Row 1 of the recharge list is the amount that later shows as a balance of 100.
        AppRun.click(item(recharge.findViewById(R.id.rv), 1))
        AppRun.click(recharge.findViewById(R.id.zfbline))
        AppRun.click(recharge.findViewById(R.id.logo_in))
        toast("支付失败")
        // The failed Alipay attempt leaves a 余额充值 bill unpaid and the balance at 0; marking the
        // newest such bill paid on the server then credits 100.
        assertEquals(0.0, me().money, 0.001)
        assertTrue(Server.markPaid(synchronized(Server.state) { Server.state.bills.values.last { it.desc == "余额充值" }.sn }))
        // A newly opened account screen reads the new balance, and its tv_right opens the itemized
        // log, which must list +100.
        val again = AppRun.open(android.content.Intent(AppRun.app, AccountActivity::class.java))
        AppRun.waitFor("the balance") { again.findViewById<android.widget.TextView>(R.id.price).text.toString() == "100" }
        AppRun.click(again.findViewById(R.id.tv_right))
        shows(AppRun.next() as ItemizedActivity, "+100")
    }

    @Test
    fun withdrawingNeedsTheRightPayPasswordAndLowersTheBalance() {
        AppRun.account(phone)
        topUp(100)
        // Sets the pay password directly on the server's user, under the lock.
        synchronized(Server.state) { me().payPassword = "123456" }
        val account = fromMine(AppRun.signIn(phone), R.id.textView2) as AccountActivity
        shows(account, "100")
        AppRun.click(account.findViewById(R.id.out))
        val out = AppRun.next() as CashOutActivity
        out.findViewById<EditText>(R.id.price).setText("60")
        out.findViewById<EditText>(R.id.name).setText("张三")
        out.findViewById<EditText>(R.id.account).setText("zhangsan@example.com")
        AppRun.click(out.findViewById(R.id.logo_in))
        // Finds the password field by walking the dialog's view tree depth-first and taking the
        // first EditText; it is looked up anew on each call, so the second attempt uses whatever
        // dialog is then showing.
        fun password(): EditText = AppRun.waitFor("the pay password") {
            fun find(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(dialog().window!!.decorView)
        }
        // No button is clicked after typing, so entering six digits alone submits; the wrong
        // password leaves the balance at 100.
        password().setText("654321")
        toast("支付密码错误")
        assertEquals(100.0, me().money, 0.001)
        AppRun.click(out.findViewById(R.id.logo_in))
        // The right password submits the 60 withdrawal: 100 - 60 leaves 40.
        password().setText("123456")
        toast("提现申请已提交")
        assertEquals(40.0, me().money, 0.001)
    }

    /** The pay screen for the first VIP plan, chosen in the VIP centre that the mine tab opens. */
    private fun vipPayScreen(): PayActivity {
        val vip = fromMine(AppRun.signIn(phone), R.id.vip_detail) as VipCenterActivity
        // The VIP centre is ready once it shows 名额.
        shows(vip, "名额")
        AppRun.settled() // the plans the popup lists have loaded too
        // The member fragment's pay button opens a popup listing the plans.
        AppRun.click(vip.supportFragmentManager.fragments.first { it is VipMemberFragment }.requireView().findViewById(R.id.pay))
        val content = vip.findViewById<ViewGroup>(android.R.id.content)
        // The popup is the content frame's last child; its first plan row is chosen and comit
        // confirms it.
        val popup = content.getChildAt(content.childCount - 1)
        AppRun.click(item(popup.findViewById(R.id.rv), 0))
        AppRun.click(popup.findViewById(R.id.comit))
        return AppRun.next("the VIP pay screen") as PayActivity
    }

    @Test
    fun vipPlansAndPrivilegesShowAndBuyingThroughAlipayLeavesTheMembership() {
        AppRun.account(phone)
        val pay = vipPayScreen()
        // The first plan costs 30; after the failed Alipay attempt no success toast has shown and
        // vip and goldBean stay 0.
        shows(pay, "30")
        payByAlipay(pay)
        assertFalse(ShadowToast.showedToast("支付成功"))
        assertEquals(0, me().vip)
        assertEquals(0, me().goldBean)
    }

    @Test
    fun aVipPlanThatTheBalanceCoversOnlyInPartGoesOnToWechat() {
        AppRun.account(phone)
        topUp(10)
        val pay = vipPayScreen()
        // With a balance of 10 against the 30 plan, choosing WeChat and confirming makes the app
        // create a bill of 30.
        shows(pay, "¥10")
        AppRun.click(pay.findViewById(R.id.wx_image))
        AppRun.click(pay.findViewById(R.id.logo_in))
        AppRun.click(dialog().findViewById(R.id.tv_yes))
        AppRun.waitFor("the VIP bill") { synchronized(Server.state) { Server.state.bills.values.any { it.amount == 30.0 } } }
        AppRun.settled() // the app has handed the bill to WeChat
        wechatAnswers(BaseResp.ErrCode.ERR_OK) // paid: set by this test alone
        assertTrue(pay.isFinishing)
    }

    @Test
    fun thePlatinumCardShowsItsRightsAndBuyingItThroughAlipayLeavesTheMembership() {
        AppRun.account(phone)
        val vip = fromMine(AppRun.signIn(phone), R.id.vip_detail) as VipCenterActivity
        // Tab 2 is the platinum card; idling creates its fragment before it is looked up.
        vip.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        AppRun.idle()
        val card = vip.supportFragmentManager.fragments.first { it is PlatinumCardFragment }.requireView()
        val rights = card.findViewById<RecyclerView>(R.id.rv)
        // Waiting for row 0's text makes sure the rights list has loaded before rows 11 and 12 are
        // checked.
        AppRun.waitFor("the card's rights") { AppRun.texts(item(rights, 0)).contains("白金卡专属标识，终身有效") }
        assertTrue(AppRun.texts(item(rights, 11)).contains("名额20人"))
        assertTrue(AppRun.texts(item(rights, 12)).contains("7次"))
        AppRun.click(card.findViewById(R.id.pay))
        val pay = AppRun.next("the card pay screen") as PayVipActivity
        // The card costs 1998; after the failed Alipay attempt vip and card stay 0 and the only
        // bill stays unpaid.
        shows(pay, "1998")
        payByAlipay(pay)
        assertEquals(0, me().vip)
        assertEquals(0, me().card)
        assertFalse(synchronized(Server.state) { Server.state.bills.values.single().paid })
    }

    @Test
    fun expiredCouponsShowOnlyUnderTheExpiredTab() {
        val id = AppRun.account(phone)["id"].asInt
        synchronized(Server.state) {
            // Adds a coupon for this user whose time span ran from 40 days ago to one day ago
            // (86400 seconds a day), so it has already expired.
            Server.state.coupons += server.Coupon(Server.state.nextId(), id, "2", "满减过期券", "1", 20, 200, server.now() - 40 * 86400, server.now() - 86400)
        }
        val account = fromMine(AppRun.signIn(phone), R.id.textView2) as AccountActivity
        // Row 1 of the account screen's list opens the coupons.
        AppRun.click(item(account.findViewById(R.id.rv), 1))
        val coupons = AppRun.next() as CouponActivity
        // A page whose fragment has no view yet reads as empty instead of failing.
        fun page(i: Int): List<String> = coupons.fragments!![i].view?.let { AppRun.texts(it) } ?: emptyList()
        AppRun.waitFor("the unused coupon") { page(0).contains("新人立减券") }
        assertFalse(page(0).contains("满减过期券"))
        coupons.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        AppRun.waitFor("the expired coupon") { page(2).contains("满减过期券") }
        assertFalse(page(2).contains("新人立减券"))
    }

    @Test
    fun goldBeansBoughtWithTheBalanceRaiseTheBeansAndLowerTheBalance() {
        AppRun.account(phone)
        topUp(100)
        val account = fromMine(AppRun.signIn(phone), R.id.textView2) as AccountActivity
        // Waits until the account screen has stored the 100 balance under all_price in preferences
        // before the bean screen is opened.
        AppRun.waitFor("the stored balance") { PreferenceUtils.getString("all_price") == "100" }
        AppRun.click(account.findViewById(R.id.cz2))
        val beans = AppRun.next() as Recharging2Activity
        shows(beans, "300金豆")
        // Row 1 buys 300 beans, and the balance goes from 100 to 70, a cost of 30.
        AppRun.click(item(beans.findViewById(R.id.rv), 1))
        AppRun.click(beans.findViewById(R.id.logo_in))
        AppRun.click(dialog().findViewById(R.id.tv_yes))
        AppRun.waitFor("the beans") { me().goldBean == 300 }
        assertEquals(70.0, me().money, 0.001)
    }

    @Test
    fun aGoldCardBoughtWithTheBalanceGrantsTheCard() {
        AppRun.account(phone)
        topUp(1000)
        val vip = fromMine(AppRun.signIn(phone), R.id.vip_detail) as VipCenterActivity
        // Tab 1 is the gold card; idling creates its fragment.
        vip.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        AppRun.idle()
        AppRun.click(vip.supportFragmentManager.fragments.first { it is GoldCardFragment }.requireView().findViewById(R.id.pay))
        val pay = AppRun.next("the card pay screen") as PayVipActivity
        shows(pay, "998")
        AppRun.click(pay.findViewById(R.id.logo_in))
        AppRun.click(dialog().findViewById(R.id.tv_yes))
        // The card's 998 leaves 2 of the 1000 balance, and vip becomes 2.
        toast("支付成功")
        assertEquals(2, me().vip)
        assertEquals(2.0, me().money, 0.001)
    }

    @Test
    fun creditScoreRankAndRightsShowFromTheAccount() {
        AppRun.account(phone)
        val account = fromMine(AppRun.signIn(phone), R.id.textView2) as AccountActivity
        // Row 2 of the account list opens the credit score, which shows 100, and its tv_right
        // opens the credit history.
        AppRun.click(item(account.findViewById(R.id.rv), 2))
        val credit = AppRun.next() as CreditScoreActivity
        shows(credit, "100")
        AppRun.click(credit.findViewById(R.id.tv_right))
        shows(AppRun.next() as CreditHistoryActivity, "信用记录")
        // The account screen stays under the screens opened from it, so its list is used again:
        // row 0 opens the rank screen at LV.2.
        AppRun.click(item(account.findViewById(R.id.rv), 0))
        shows(AppRun.next() as RankActivity, "LV.2")
        // Row 3 opens the VIP centre, whose tv_right opens the comparison table.
        AppRun.click(item(account.findViewById(R.id.rv), 3))
        val vip = AppRun.next() as VipCenterActivity
        AppRun.click(vip.findViewById(R.id.tv_right))
        val rows = (AppRun.next() as ContrastActivity).findViewById<RecyclerView>(R.id.recyclerView2)
        assertEquals(listOf("身份展示"), AppRun.texts(item(rows, 0)))
        // Rows 10 and 12 list one value per tier, followed by the row's label.
        assertEquals(listOf("3人", "5人", "10人", "20人", "更多达人抢单"), AppRun.texts(item(rows, 10)))
        assertEquals(listOf("1次", "2次", "5次", "7次", "发单取消次数"), AppRun.texts(item(rows, 12)))
    }
}
