// Stand-in for the app's backend, not served: Api/Order/* (booking a provider, paying, the
// order's life from confirmation to evaluation, changes, extensions, cancellations).
package server

import java.text.SimpleDateFormat
import java.util.Locale

/** The tabs of getMyOrder: which order_status values each `status` shows, for customers and providers. */
private val CUSTOMER_TABS = mapOf("5" to setOf(1, 2), "1" to setOf(3, 4, 7, 8), "2" to setOf(5, 6), "3" to setOf(0, 9))
private val PROVIDER_TABS = mapOf("5" to setOf(2), "1" to setOf(2, 3, 4, 7, 8), "2" to setOf(5, 6), "3" to setOf(0, 9))

fun endTime(start: String, hours: String): String = try {
    val f = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    f.format(java.util.Date(f.parse(start)!!.time + ((hours.toDoubleOrNull() ?: 0.0) * 3600_000).toLong()))
} catch (e: Exception) { start }

/** The time text the app's pickers write (TimeUtils.changeTime): "今天 10:00- 14:00,4小时"; null when [start] doesn't parse. */
fun timeText(start: String, hours: String): String? = try {
    val from = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(start)!!.time / 1000
    val day = { t: Long -> (0..2).firstOrNull { fmtTime(now() + it * 86400L, "yyyyMMdd") == fmtTime(t, "yyyyMMdd") }
        ?.let { listOf("今天", "明天", "后天")[it] + fmtTime(t, " HH:mm") } ?: fmtTime(t, "MM月dd日 HH:mm") }
    val a = day(from); val b = day(from + ((hours.toDoubleOrNull() ?: 0.0) * 3600).toLong()) + ",${hours}小时"
    a + "-" + if (a.take(2) == b.take(2)) b.drop(2) else b
} catch (e: Exception) { null }

val Order.total get() = price + overMoney

/** The order as [viewer] sees it (MyOrderBean and OrderDetail fields), showing the other side. */
fun State.orderBean(o: Order, viewer: User): Map<String, Any?> {
    val other = user(if (viewer.id == o.serverId) o.memberId else o.serverId)!!
    val skill = cat.skill(o.skillId)
    val pic = "catalogue/skill_${skill?.first?.s("id") ?: o.skillId}.png"
    val seconds = o.f["second_skill_id"].orEmpty().split(',').mapNotNull { cat.skill(it.trim())?.first?.s("name") }
    return obj(
        "add_time" to fmtTime(o.time), "pay_money" to money(o.paid), "age" to other.age, "audit_remark" to "", "audit_status" to "1",
        "coupon_money" to money(o.coupon), "credit_score" to other.credit.toString(), "second_order_sn" to o.secondSn,
        "total_price" to money(o.total), "duration_time" to o.f["duration_time"], "emchat_password" to "",
        "emchat_username" to other.emchatUser, "second_skill_name" to seconds.joinToString(","), "server_id" to o.serverId.toString(),
        "end_time" to endTime(o.f["start_time"].orEmpty(), o.f["duration_time"].orEmpty()), "change_time" to o.changes.toString(),
        "banner" to "catalogue/skill_banner_${skill?.first?.s("id") ?: o.skillId}.png", "photo_path" to other.photo,
        "introduction" to skill?.first?.s("introduction"), "need_sex" to (o.f["need_sex"] ?: "0"), "lv_grade" to lvGrade(other),
        "member_id" to o.memberId.toString(), "member_sex" to other.sex, "need_drink" to (o.f["need_drink"] ?: "0"),
        "need_num" to (o.f["need_num"]?.toIntOrNull() ?: 1), "nick_name" to other.nickName, "order_id" to o.id.toString(),
        "order_sn" to o.sn, "order_status" to o.status.toString(), "price" to money(o.price), "request_id" to o.requestId.toString(),
        "shop_id" to o.f["shop_id"], "shop_lat" to o.f["shop_lat"], "shop_lng" to o.f["shop_lng"], "shop_logo" to "",
        "shop_name" to o.f["shop_name"], "skill_id" to o.skillId, "skill_name" to o.skillName, "skill_pic" to pic,
        "start_time" to o.f["start_time"], "start_time_format" to o.f["start_time_format"])
}

/** Tells both sides of [o] something about it. */
fun State.notify(o: Order, title: String, toCustomer: String?, toProvider: String?) {
    toCustomer?.let { message(o.memberId, 1, title, it, o.id) }
    toProvider?.let { message(o.serverId, 2, title, it, o.id) }
}

/** Cancels [o] with status [status], refunding what was paid less [keepRate] percent. */
fun State.cancel(o: Order, status: Int, keepRate: Double, why: String) {
    val refund = o.paid * (100 - keepRate) / 100
    if (refund > 0) addMoney(user(o.memberId)!!, INCOME, refund, "订单退款 ${o.sn}")
    if (keepRate > 0 && o.paid > refund) addMoney(user(o.serverId)!!, INCOME, o.paid - refund, "订单取消补偿 ${o.sn}")
    bills[o.billSn]?.takeIf { !it.paid }?.void = true
    bills[o.secondSn]?.takeIf { !it.paid }?.void = true
    o.status = status
    notify(o, "订单已取消", why, why)
}

private fun Call.order(me: User, id: String = p("order_id")): Order =
    st.orders.find { it.id.toString() == id && (it.memberId == me.id || it.serverId == me.id) } ?: throw Refused("订单不存在")

/** Pays the bill [sn] names (Order/payOrder and Requests/payRequest alike). */
fun Call.payBill(me: User): Reply {
    val b = st.billFor(p("order_sn"))?.takeIf { it.memberId == me.id } ?: throw Refused("订单不存在")
    if (!b.paid) {
        b.couponId = 0; b.coupon = 0.0
        coupon(me, p("coupon_id"), b.base)?.let { b.couponId = it.id; b.coupon = it.money.toDouble() }
        b.amount = (b.base - b.coupon).coerceAtLeast(0.0)
    }
    return pay(me, b, p("pay_way"), p("use_money") == "1")
}

fun Routes.orderRoutes() {
    auth("Order/addOrder") { me ->
        val server = st.user(p("server_id")) ?: throw Refused("服务者不存在")
        need(server.id != me.id) { "不能给自己下单" }
        need(server.isServer == "1") { "对方还不是服务者" }
        need(!st.blocked(server.id, me.id)) { "对方暂不接受您的邀约" }
        need(server.lifeStatus == "1" || server.skillStatus == "1") { "对方暂停接单" }
        need(p("need_drink") != "1" || server.drink == "1") { "对方不接受饮酒订单" }
        need(has("start_time") && has("duration_time")) { "请选择服务时间" }
        need(num("price") > 0) { "请选择价格" }
        val skill = st.cat.skill(p("skill_id")) ?: throw Refused("请选择服务项目")
        val sn = st.nextSn("D")
        val o = Order(st.nextId(), sn, me.id, server.id, skill.first.s("id"), p("skill_name").ifEmpty { skill.first.s("name") },
            (params - "token").toMutableMap())
        st.orders += o
        st.bill(me, o.price, "订单 ${o.skillName}", sn) { b ->
            o.paid = b.amount; o.coupon = b.coupon; o.status = 2
            st.notify(o, "新的邀约", "支付成功，等待对方确认", "${me.nickName}邀请您${o.skillName}，请及时确认")
        }
        ok(sn, "下单成功")
    }
    auth("Order/payOrder") { me -> payBill(me) }
    auth("Order/getOrderPayInfo") { me ->
        val o = st.orders.find { (it.sn == p("order_sn") || it.secondSn == p("order_sn")) && it.memberId == me.id }
        val b = st.billFor(p("order_sn"))?.takeIf { it.memberId == me.id } ?: throw Refused("订单不存在")
        val main = o?.let { st.bills[it.billSn] } ?: b
        ok(obj("order_id" to o?.id?.toString(), "order_sn" to (o?.sn ?: b.sn), "total_price" to money(o?.total ?: b.base),
            "need_pay" to money(if (main.paid) 0.0 else main.base), "coupon_money" to money(main.coupon),
            "order_cancel_rate" to st.cat.service.s("order_cancel_rate"), "order_cancel_time" to st.cat.service.s("order_cancel_time"),
            "over_money" to money(o?.let { st.bills[it.secondSn] }?.takeIf { !it.paid }?.base ?: 0.0), "user_money" to money(me.money)))
    }
    auth("Order/getMyOrder") { me ->
        val provider = p("type") == "1"
        val tab = (if (provider) PROVIDER_TABS else CUSTOMER_TABS)[p("status")]
        val list = st.orders.filter {
            (if (provider) it.serverId == me.id && !it.hiddenForServer else it.memberId == me.id && !it.hiddenForMember) &&
                (tab == null || it.status in tab)
        }.reversed()
        ok(paged(list).map { st.orderBean(it, me) })
    }
    auth("Order/getOrderInfo") { me -> ok(st.orderBean(order(me), me)) }
    auth("Order/cancelOrder") { me ->
        val o = order(me)
        need(o.memberId == me.id) { "无权操作" }
        need(o.status in 1..3) { "当前订单状态不可取消" }
        val confirmed = o.status == 3
        st.cancel(o, 0, if (confirmed) st.cat.service.s("order_cancel_rate").toDouble() else 0.0, "订单「${o.skillName}」已被用户取消")
        if (confirmed) st.credit(me, -5, "取消已确认订单")
        ok("订单已取消")
    }
    auth("Order/serverCancelOrder") { me ->
        val o = order(me)
        need(o.serverId == me.id) { "无权操作" }
        need(o.status == 3) { "当前订单状态不可取消" }
        st.cancel(o, 9, 0.0, "订单「${o.skillName}」已被服务者取消，款项已退回余额")
        st.credit(me, -5, "取消已确认订单")
        ok("订单已取消")
    }
    auth("Order/orderRefuse") { me ->
        val o = order(me)
        need(o.serverId == me.id && o.status == 2) { "当前订单状态不可拒绝" }
        st.cancel(o, 9, 0.0, "对方拒绝了您的邀约，款项已退回余额")
        ok("已拒绝邀约")
    }
    auth("Order/serverConfirm") { me ->
        val o = order(me)
        need(o.serverId == me.id && o.status == 2) { "当前订单状态不可确认" }
        o.status = 3
        st.notify(o, "邀约已确认", "${me.nickName}已接受您的邀约", null)
        ok("已同意邀约")
    }
    auth("Order/orderStart") { me ->
        val o = order(me)
        need(o.serverId == me.id && o.status == 3) { "当前订单状态不可开始服务" }
        o.status = 4
        st.notify(o, "服务已开始", "${me.nickName}已开始服务", null)
        ok("服务已开始")
    }
    auth("Order/orderComplete") { me ->
        val o = order(me)
        need(o.memberId == me.id) { "无权操作" }
        need(o.status == 4 || o.status == 8) { "当前订单状态不可完成" }
        o.status = 5
        val server = st.user(o.serverId)!!
        st.addMoney(server, INCOME, o.paid + o.coupon, "订单收入 ${o.skillName}")
        server.served++; server.calorific += 10
        st.heatLogs += ScoreLog(st.nextId(), server.id, 10, "完成订单 ${o.skillName}")
        st.credit(server, 2, "按时完成订单")
        me.spent += o.paid
        st.user(me.invitedBy)?.takeIf { st.orders.count { it.memberId == me.id && it.status in 5..6 } == 1 }?.let {
            st.addMoney(it, INCOME, 10.0, "邀请奖励：${me.nickName}完成首单")
        }
        st.notify(o, "订单已完成", null, "订单「${o.skillName}」已完成，收入已到账")
        ok("订单已完成")
    }
    auth("Order/addOrderComment") { me ->
        val o = order(me)
        need(o.memberId == me.id && o.status == 5) { "当前订单不可评价" }
        val score = int("score")
        need(score in 1..5) { "请选择评分" }
        o.f["score"] = score.toString(); o.f["label_ids"] = p("label_ids")
        o.status = 6
        if (score >= 4) st.credit(st.user(o.serverId)!!, 1, "获得好评")
        st.comments += params + ("member_id" to me.id.toString())
        st.notify(o, "收到评价", null, "${me.nickName}评价了您的服务")
        ok("评价成功")
    }
    auth("Order/delOrder") { me ->
        val o = order(me)
        need(o.status in listOf(0, 5, 6, 9)) { "当前订单状态不可删除" }
        if (o.memberId == me.id) o.hiddenForMember = true else o.hiddenForServer = true
        ok("订单已删除")
    }
    auth("Order/changeOrder") { me ->
        val o = order(me)
        need(o.memberId == me.id && o.status == 3) { "当前订单状态不可变更" }
        when (p("change_type")) {
            "1" -> {
                need(o.changes == 0) { "订单只能修改一次" }
                need(has("start_time")) { "开始时间不能为空" }
                o.f["start_time"] = p("start_time"); o.f["start_time_format"] = p("start_time_format")
                if (has("duration_time")) o.f["duration_time"] = p("duration_time")
                o.changes++
                st.notify(o, "订单时间变更", null, "订单「${o.skillName}」时间变更为${p("start_time_format")}")
                ok("订单时间已变更")
            }
            "2" -> {
                st.cancel(o, 0, st.cat.service.s("order_cancel_rate").toDouble(), "订单「${o.skillName}」已被用户取消")
                st.credit(me, -5, "取消已确认订单")
                ok("订单已取消")
            }
            "4" -> {
                st.message(me.id, 0, "取消申请已提交", "订单「${o.skillName}」的取消申请已提交客服，请留意客服联系")
                ok("已提交客服处理")
            }
            else -> throw Refused("请选择需要变更条件")
        }
    }
    auth("Order/additionalOrder") { me ->
        val o = order(me)
        need(o.memberId == me.id && o.status == 4) { "当前订单状态不可续单" }
        val hours = p("over_time"); val amount = num("over_money")
        need((hours.toDoubleOrNull() ?: 0.0) > 0) { "续单时间不能为空" }
        need(amount > 0) { "续单价格不能为空" }
        val b = st.bill(me, amount, "续单 ${o.skillName}", st.nextSn("X")) { b ->
            o.overMoney += b.base; o.paid += b.amount; o.coupon += b.coupon; o.status = 8
            o.f["duration_time"] = ((o.f["duration_time"]?.toDoubleOrNull() ?: 0.0) + hours.toDouble()).toString().removeSuffix(".0")
            timeText(o.f["start_time"].orEmpty(), o.f["duration_time"]!!)?.let { o.f["start_time_format"] = it }
            st.notify(o, "续单成功", "续单已支付", "${me.nickName}续单${hours}小时")
        }
        o.secondSn = b.sn; o.status = 7
        ok(b.sn, "续单已提交，请支付")
    }
    auth("Order/getLabelSign") { _ ->
        ok(st.cat.root.arr("labels").map { obj("color" to it.s("color"), "id" to it.s("id"), "state" to 0, "name" to it.s("name"),
            "sort" to it.s("id"), "type_id" to p("type_id")) })
    }
    auth("Order/getServiceInfo") { _ -> ok(st.cat.service.bean("service_mobile", "service_time", "order_cancel_rate", "service_wechat")) }
    auth("Order/getMemberOrderStatus") { me ->
        ok(obj("id" to me.id.toString(), "is_drink" to me.drink, "server_life_status" to me.lifeStatus, "server_status" to me.skillStatus))
    }
    auth("Order/setMemberOrderStatus") { me ->
        fun flip(v: String) = if (v == "1") "0" else "1"
        when (p("set_type")) {
            "1" -> me.lifeStatus = flip(me.lifeStatus)
            "2" -> me.skillStatus = flip(me.skillStatus)
            "3" -> me.drink = flip(me.drink)
            else -> throw Refused("设置项不存在")
        }
        ok("设置成功")
    }
}
