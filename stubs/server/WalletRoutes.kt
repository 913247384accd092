// Stand-in for the app's backend, not served: wallet, billing, VIP, gold beans, coupons and
// withdrawals. Payments are bills: the Alipay and WeChat branches only return pay parameters and
// leave the bill unpaid (only Server.markPaid, for tests, stands for the provider's notice); the
// balance pays only when it covers the bill.
package server

/** Money-log kinds, as ItemizedActivity's tabs filter them. */
const val INCOME = 1; const val EXPENSE = 2; const val WITHDRAW = 3; const val RECHARGE = 4

/**
 * The order string carries a fixed app_id and the literal sign "unsigned". The Alipay SDK checks a
 * merchant signature over the order string, so it would not start a real payment with these
 * parameters.
 */
fun alipayParams(b: Bill) = "app_id=placeholder&method=alipay.trade.app.pay&charset=utf-8&biz_content=" +
    "{\"out_trade_no\":\"${b.sn}\",\"total_amount\":\"${money(b.amount)}\",\"subject\":\"${b.desc}\"}&sign=unsigned"

/**
 * appid and partnerid are fixed, sign is the literal "unsigned", and prepayid is the bill's own
 * sn. WeChat Pay's app payment needs a prepayid issued by its unified order call and a valid
 * signature, so the WeChat SDK would not start a real payment with these parameters.
 */
fun wxParams(b: Bill) = obj("appid" to "placeholder", "noncestr" to b.sn.takeLast(8), "package" to "Sign=WXPay",
    "partnerid" to "placeholder", "prepayid" to b.sn, "sign" to "unsigned", "timestamp" to now().toString())

/** Pays [b] the way the app asked: [way] 1 Alipay, 2 WeChat (params only), else from the balance. */
fun Call.pay(me: User, b: Bill, way: String, useBalance: Boolean): Reply {
    need(!b.void) { "该订单已取消" }
    need(!b.paid) { "该订单已支付" }
    return when (way) {
        "1" -> ok(obj("pay_way" to "1", "params" to alipayParams(b)), "请完成支付")
        "2" -> ok(obj("pay_way" to 2, "params" to wxParams(b)), "请完成支付")
        else -> {
            need(useBalance || b.amount <= 0.0) { "请选择支付方式" }
            need(me.money + 1e-9 >= b.amount) { "余额不足" }
            if (b.amount > 0) st.addMoney(me, EXPENSE, -b.amount, b.desc)
            st.markPaid(b.sn)
            ok(obj("pay_way" to "0", "params" to ""), "支付成功")
        }
    }
}

/** The coupon [id] of [me] usable on [total], or refuses. */
fun Call.coupon(me: User, id: String, total: Double): Coupon? {
    if (id.isEmpty() || id == "0") return null
    val k = st.coupons.find { it.id.toString() == id && it.memberId == me.id } ?: throw Refused("优惠券不存在")
    need(k.state() == "0") { "优惠券已使用或已过期" }
    need(total >= k.min) { "未达到优惠券使用条件" }
    return k
}

fun couponBean(k: Coupon) = obj("available_money" to k.min.toString(), "coupon_id" to k.id.toString(), "coupon_money" to k.money.toString(),
    "coupon_name" to k.name, "coupon_type" to k.type, "expiration_time" to fmtTime(k.until, "yyyy-MM-dd"), "state2" to 0,
    "get_time" to fmtTime(k.got, "yyyy-MM-dd"), "id" to k.id.toString(), "state" to k.state(), "member_id" to k.memberId.toString(),
    "term_validity" to fmtTime(k.got, "yyyy.MM.dd") + "-" + fmtTime(k.until, "yyyy.MM.dd"))

/** Grants VIP [rank] for [months] (0 = for life). */
fun State.grantVip(u: User, rank: Int, months: Int) {
    val base = maxOf(u.vipUntil, now())
    u.vipUntil = if (months == 0) Long.MAX_VALUE / 2 else base + months * 30L * 86400
    u.vipRank = maxOf(if (u.vipUntil > now() && u.vipRank > 0) u.vipRank else 0, rank)
    if (rank >= 2) u.card = rank - 1
}

fun Routes.walletRoutes() {
    auth("User/moneyLogs") { me ->
        val t = int("type")
        val logs = st.moneyLogs.filter { it.memberId == me.id && (t == 0 || it.kind == t) }.reversed()
        ok(paged(logs).map { obj("add_time" to fmtTime(it.time), "count" to (if (it.amount >= 0) "+" else "") + money(it.amount),
            "desc" to it.desc, "id" to it.id.toString(), "member_id" to me.id.toString()) })
    }
    auth("User/recharge_list") { me ->
        ok(obj("recharge_arr" to st.cat.root.strings("recharge").map { obj("money" to it.toInt(), "state" to 0, "money_name" to "${it}元") },
            "user_money" to money(me.money)))
    }
    auth("User/post_recharge") { me ->
        val amount = num("money")
        need(amount > 0) { "请选择充值金额" }
        val b = st.bill(me, amount, "余额充值") { st.addMoney(me, RECHARGE, amount, "余额充值") }
        when (p("payment_method")) {
            "1" -> ok(alipayParams(b), "请完成支付")
            "2" -> ok(wxParams(b), "请完成支付")
            else -> throw Refused("请选择支付方式")
        }
    }
    auth("User/getCombo") { me ->
        ok(obj("gold_bean" to me.goldBean.toString(), "all_user_money" to money(me.money),
            "recharge_arr" to st.cat.root.arr("gold_combos").map { obj("id" to it.s("id"), "state" to 0, "money" to it.s("money"), "name" to it.s("name")) }))
    }
    auth("User/recharge_gold_bean") { me ->
        val combo = st.cat.root.arr("gold_combos").find { it.s("id") == p("combo_id") } ?: throw Refused("请选择充值套餐")
        val beans = combo.s("gold").toInt()
        val b = st.bill(me, combo.s("money").toDouble(), "充值${combo.s("name")}") { st.gold(me, beans, "充值${combo.s("name")}") }
        pay(me, b, p("payment_method"), p("is_use") == "1")
    }
    auth("User/getVIPList") { _ -> ok(st.cat.vipPlans.map { it.bean("id", "months", "svip_name", "svip_price", "give_gold") + ("state" to 0) }) }
    auth("User/vip_rank") { me -> ok(obj("vip_rank" to me.vip.toString())) }
    auth("User/postSVIPRecharge") { me ->
        val plan = st.cat.vipPlans.find { it.s("id") == p("svip_id") } ?: throw Refused("请选择会员套餐")
        val b = st.bill(me, plan.s("svip_price").toDouble(), plan.s("svip_name")) {
            st.grantVip(me, 1, plan.s("months").toInt())
            plan.s("give_gold").toInt().takeIf { it > 0 }?.let { st.gold(me, it, "开通${plan.s("svip_name")}赠送") }
            st.message(me.id, 0, "会员开通成功", "您已开通${plan.s("svip_name")}")
        }
        pay(me, b, p("pay_type"), p("is_use") == "1")
    }
    auth("User/life_member") { me ->
        // PayVipActivity sends the card's VIP rank as type: 2 gold ("1" in the catalogue), 3 platinum ("2").
        val key = int("type") - 1
        val card = st.cat.o("cards").getAsJsonObject(key.toString()) ?: throw Refused("请选择会员卡")
        need(me.card < key) { "您已拥有该会员卡" }
        val b = st.bill(me, card.s("price").toDouble(), card.s("name")) {
            st.grantVip(me, card.s("vip").toInt(), 0); st.message(me.id, 0, "会员开通成功", "您已开通${card.s("name")}")
        }
        pay(me, b, p("pay_type"), p("is_use") == "1")
    }
    auth("User/member_privileges") { _ ->
        val pr = st.cat.o("privileges").getAsJsonObject(p("type")) ?: throw Refused("会员类型不存在")
        ok(pr.bean("cancel_order", "msg", "order_grabbing"))
    }
    auth("User/user_rights") { _ ->
        val r = st.cat.o("user_rights")
        ok(obj("cancel_order" to r.strings("cancel_order"), "grabs_orders" to r.strings("grabs_orders")))
    }
    auth("User/my_coupon") { me ->
        ok(paged(st.coupons.filter { it.memberId == me.id && it.state() == p("type").ifEmpty { "0" } }.reversed()).map { couponBean(it) })
    }
    auth("Order/getMemberCoupon") { me ->
        val total = num("total_money")
        ok(st.coupons.filter { it.memberId == me.id && it.state() == "0" && total >= it.min }.map { couponBean(it) })
    }
    auth("User/edit_pay_password") { me ->
        need(p("phone") == me.phone) { "请输入本账号绑定的手机号" }
        need(has("verify_code") && st.smsCodes[me.phone] == p("verify_code")) { "验证码错误" }
        need(Regex("^\\d{6}$").matches(p("password"))) { "支付密码须为6位数字" }
        st.smsCodes.remove(me.phone)
        me.payPassword = p("password")
        ok("支付密码设置成功")
    }
    auth("Withdraw/withdraw") { me ->
        val amount = num("money")
        need(amount > 0) { "请输入提现金额" }
        need(has("alipay_account") && has("alipay_name")) { "请填写支付宝账号和姓名" }
        need(me.payPassword.isNotEmpty()) { "请先设置支付密码" }
        need(me.payPassword == p("pay_password")) { "支付密码错误" }
        need(me.money + 1e-9 >= amount) { "余额不足" }
        st.addMoney(me, WITHDRAW, -amount, "提现到支付宝 ${p("alipay_account")}")
        ok("提现申请已提交")
    }
    auth("User/my_calorific_value") { me ->
        val week = now() - 7 * 86400
        ok(obj("calorific_value" to me.calorific.toString(),
            "record" to paged(st.heatLogs.filter { it.memberId == me.id }.reversed()).map {
                obj("add_time" to fmtTime(it.time), "calorific_value" to "+${it.value}", "order_desc" to it.desc) },
            "revenue_next_week" to money(st.heatLogs.filter { it.memberId == me.id && it.time > week }.sumOf { it.value } / 10.0)))
    }
    auth("User/goldBeanLogs") { me ->
        ok(paged(st.goldLogs.filter { it.memberId == me.id }.reversed()).map {
            obj("change_time" to fmtTime(it.time), "desc" to it.desc, "direct" to if (it.value < 0) "0" else "1",
                "gold_num" to kotlin.math.abs(it.value).toString(), "id" to it.id.toString()) })
    }
    auth("User/invitation_list") { me ->
        ok(paged(st.users.filter { it.invitedBy == me.id }.reversed()).map {
            obj("add_time" to fmtTime(it.regTime), "id" to it.id.toString(), "nick_id" to it.nickId, "nick_name" to it.nickName,
                "photo_path" to it.photo) })
    }
    auth("User/invitation_reward_record") { me ->
        val id = st.user(p("member_id"))?.id ?: me.id
        val logs = st.moneyLogs.filter { it.memberId == id && it.desc.startsWith("邀请奖励") }.reversed()
        ok(paged(logs).map { obj("add_time" to fmtTime(it.time), "count" to money(it.amount), "desc" to it.desc, "id" to it.id.toString()) })
    }
}
