// Stand-in for the app's backend, not served: Api/Requests/* (a customer posts a demand, pays
// its deposit, providers apply, the customer chooses and pays; the chosen become orders).
package server

/**
 * Implements the demand flow on the shared in-memory State. addRequests stores a Request built
 * from the form fields minus the token and, when the user's vip is 0, opens a deposit bill whose
 * callback sets depositPaid. Providers for whom fits holds may each apply once. chooseServer turns
 * the chosen applies into Orders that share one bill sn and records it in chosenSn, which then
 * blocks cancelRequest. Each order's paid amount, coupon and status 3 are set only in that bill's
 * callback, and a bill of zero or less is marked paid at once. Cancelling refunds a paid deposit
 * to the wallet or voids an unpaid one.
 */
private fun Call.request(id: String = p("request_id")) = st.requests.find { it.id.toString() == id } ?: throw Refused("发单不存在")

/** Whether provider [u] may take request [r]: open, not theirs, the sex it asks for, and the kinds
 *  of orders (quality life / skills, drinking) [u] takes in the order settings. */
private fun State.fits(r: Request, u: User) = r.open && r.memberId != u.id && !blocked(r.memberId, u.id) &&
    (r.f["sex"].let { it.isNullOrEmpty() || it == "0" || it == u.sex }) &&
    (if (cat.skill(r.f["skill_id"].orEmpty())?.second?.s("server_type") == "2") u.skillStatus else u.lifeStatus) == "1" &&
    (r.f["need_drink"] != "1" || u.drink == "1")

fun Routes.requestsRoutes() {
    auth("Requests/beforeAddRequest") { me ->
        need(st.requests.none { it.memberId == me.id && it.open }) { "您有进行中的发单，请先处理" }
        ok("可以发单")
    }
    auth("Requests/addRequests") { me ->
        need(has("skill_name")) { "请选择服务项目" }
        need(has("shop_name")) { "请选择地点" }
        need(has("start_time") && has("duration_time")) { "请选择时间" }
        need(num("request_price") > 0) { "请选择价格" }
        need(int("need_num", 1) >= 1) { "请选择人数" }
        val r = Request(st.nextId(), me.id, params - "token")
        st.requests += r
        val rate = st.cat.service.s("prepay_rate").toDouble()
        if (me.vip == 0) {
            r.deposit = Math.round(r.price * r.needNum * rate) / 100.0
            r.depositSn = st.bill(me, r.deposit, "发单订金", st.nextSn("Y")) { r.depositPaid = true }.sn
        }
        ok(obj("is_pay" to if (r.depositSn.isEmpty()) 1 else 0, "order_sn" to r.depositSn, "prepay_money" to money(r.deposit),
            "prepay_rate" to money(rate), "request_id" to r.id.toString()), "发单成功")
    }
    auth("Requests/cancelRequest") { me ->
        val r = request()
        need(r.memberId == me.id) { "无权操作" }
        need(!r.cancelled) { "发单已取消" }
        need(r.chosenSn.isEmpty()) { "已选择服务者，无法取消" }
        r.cancelled = true
        st.bills[r.depositSn]?.let { if (it.paid) st.addMoney(me, INCOME, it.amount, "发单订金退款") else it.void = true }
        ok("已取消发单")
    }
    auth("Requests/getRequestList") { me ->
        val list = st.requests.filter { st.fits(it, me) }.reversed()
        ok(paged(list).map { r ->
            val u = st.user(r.memberId)!!
            val lat = r.f["shop_lat"]?.toDoubleOrNull() ?: 0.0; val lng = r.f["shop_lng"]?.toDoubleOrNull() ?: 0.0
            val skill = st.cat.skill(r.f["skill_id"].orEmpty())
            obj("apply_status" to if (r.applies.any { it.serverId == me.id }) "1" else "0", "credit_score" to u.credit.toString(),
                "duration_time" to r.f["duration_time"], "is_show" to (r.f["is_show"] ?: "1"), "lv_grade" to st.lvGrade(u),
                "member_id" to u.id.toString(), "member_sex" to u.sex, "need_drink" to (r.f["need_drink"] ?: "0"),
                "shop_remark" to r.f["shop_remark"], "banner" to "catalogue/skill_banner_${skill?.first?.s("id") ?: ""}.png",
                "second_skill_name" to r.f["second_skill_id"].orEmpty().split(',').mapNotNull { st.cat.skill(it.trim())?.first?.s("name") }.joinToString(","),
                "need_num" to r.needNum.toString(), "need_sex" to (r.f["sex"] ?: "0"), "nick_name" to u.nickName,
                "range" to if (me.lat == 0.0 || lat == 0.0) 0.0 else distanceKm(me.lat, me.lng, lat, lng), "request_id" to r.id.toString(),
                "request_price" to money(r.price), "photo_path" to u.photo, "skill_remark" to r.f["skill_remark"], "vip_rank" to u.vip.toString(),
                "sex" to (r.f["sex"] ?: "0"), "shop_id" to r.f["shop_id"], "shop_lat" to r.f["shop_lat"], "shop_lng" to r.f["shop_lng"], "shop_logo" to "",
                "shop_name" to r.f["shop_name"], "skill_id" to r.f["skill_id"], "skill_name" to r.f["skill_name"],
                "start_time" to r.f["start_time"], "start_time_format" to r.f["start_time_format"])
        })
    }
    auth("Requests/get_request_number") { me ->
        ok(obj("num" to st.requests.count { st.fits(it, me) && it.applies.none { a -> a.serverId == me.id } }.toString(),
            "order_num" to st.orders.count { it.serverId == me.id && it.status == 2 }.toString()))
    }
    auth("Requests/checkMemberInfo") { _ ->
        val r = request(); val u = st.user(r.memberId)!!
        ok(obj("age" to u.age, "constellation" to u.constellation, "credit_score" to u.credit.toString(), "height" to u.height,
            "is_career_auth" to st.careerOk(u), "is_show" to (r.f["is_show"] ?: "1"), "nick_id" to u.nickId, "nick_name" to u.nickName,
            "photo_path" to u.photo, "province" to u.province, "region_name" to u.regionName, "sex" to u.sex,
            "signature" to u.signature, "weight" to u.weight))
    }
    auth("Requests/addRequestApply") { me ->
        val r = request()
        need(me.isServer == "1") { "请先完成入驻认证" }
        need(st.fits(r, me)) { "该发单已结束" }
        need(r.applies.none { it.serverId == me.id }) { "您已报名" }
        r.applies += Apply(st.nextId(), r.id, me.id)
        st.message(r.memberId, 1, "有人报名了您的发单", "${me.nickName}报名了您的「${r.f["skill_name"]}」")
        ok("报名成功，等待对方选择")
    }
    auth("Requests/getRequestApplyList") { me ->
        val r = request()
        need(r.memberId == me.id) { "无权查看" }
        val labels = st.cat.root.arr("labels").associate { it.s("id") to it.s("name") }
        ok(obj(
            "coupon_list" to st.coupons.filter { it.memberId == me.id && it.state() == "0" }.map { couponBean(it) },
            "request_info" to obj("apply_end" to if (r.open) "0" else "1", "need_num" to r.needNum.toString(),
                "need_pay" to money(r.needPay), "request_end" to if (r.cancelled) "1" else "0",
                "request_id" to r.id.toString(), "vip_rank" to me.vip.toString()),
            "server_list" to r.applies.map { a ->
                val u = st.user(a.serverId)!!
                obj("add_time" to fmtTime(a.time), "age" to u.age, "height" to u.height, "id" to a.id.toString(),
                    "label_sign" to st.orders.filter { it.serverId == u.id }.flatMap { it.f["label_ids"].orEmpty().split(',') }
                        .mapNotNull { labels[it] }.distinct().joinToString(","),
                    "state" to 0, "nick_name" to u.nickName, "order_num" to u.served.toString(), "order_state" to if (a.chosen) "1" else "0",
                    "emchat_username" to u.emchatUser, "photo_path" to u.photo, "request_id" to r.id.toString(),
                    "server_id" to u.id.toString(), "sex" to u.sex, "weight" to u.weight)
            }))
    }
    auth("Requests/get_server_number") { me ->
        val r = request()
        need(r.memberId == me.id) { "无权查看" }
        ok(obj("num" to r.applies.count { !it.chosen }.toString(), "order_num" to r.applies.count { it.chosen }.toString()))
    }
    auth("Requests/chooseServerBefore") { me ->
        val r = request()
        need(r.memberId == me.id) { "无权操作" }
        ok(obj("can_choose" to if (r.open && r.applies.any { it.serverId.toString() == p("member_id") }) "1" else "0"))
    }
    auth("Requests/chooseServer") { me ->
        val r = request()
        need(r.memberId == me.id) { "无权操作" }
        need(r.open) { if (r.cancelled) "发单已取消" else if (r.chosenSn.isNotEmpty()) "已选择过服务者" else "请先支付订金" }
        val chosen = p("ids").split(',').mapNotNull { id -> r.applies.find { it.id.toString() == id.trim() } }
        need(chosen.isNotEmpty()) { "请选择用户" }
        need(chosen.size <= r.needNum) { "最多选择${r.needNum}位" }
        val sn = st.nextSn("R")
        val orders = chosen.map { a ->
            a.chosen = true
            Order(st.nextId(), st.nextSn("D"), me.id, a.serverId, r.f["skill_id"].orEmpty(), r.f["skill_name"].orEmpty(),
                (r.f + ("price" to money(r.price)) + ("need_sex" to (r.f["sex"] ?: "0"))).toMutableMap()).also {
                it.billSn = sn; it.requestId = r.id; st.orders += it
            }
        }
        r.chosenSn = sn
        val b = st.bill(me, (r.needPay * orders.size).coerceAtLeast(0.0), "发单 ${r.f["skill_name"]}", sn) { b ->
            for (o in orders) {
                o.paid = b.amount / orders.size + r.price - r.needPay; o.coupon = b.coupon / orders.size; o.status = 3
                st.notify(o, "您被选中了", "已选择${st.user(o.serverId)!!.nickName}", "${me.nickName}选择了您，请准时赴约")
            }
        }
        if (b.amount <= 0.0) st.markPaid(sn)
        ok(obj("is_pay" to if (b.paid) 1 else 0, "order_sn" to sn, "request_id" to r.id.toString()), "选择成功")
    }
    auth("Requests/getRequestPayPage") { me ->
        val b = st.billFor(p("order_sn"))?.takeIf { it.memberId == me.id } ?: throw Refused("订单不存在")
        ok(obj("need_pay" to money(if (b.paid) 0.0 else b.base), "pay_password" to if (me.payPassword.isEmpty()) "0" else "1",
            "order_cancel_rate" to st.cat.service.s("order_cancel_rate"), "order_cancel_time" to st.cat.service.s("order_cancel_time"),
            "user_money" to money(me.money)))
    }
    auth("Requests/payRequest") { me -> payBill(me) }
}
