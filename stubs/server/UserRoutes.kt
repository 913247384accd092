// Stand-in for the app's backend, not served: Api/User/* for the profile, settings, messages,
// follows, blacklist, credit, levels, identity check and guilds (wallet and VIP: WalletRoutes.kt).
package server

private val ID_CARD = Regex("^\\d{17}[\\dXx]$")

/** The first missing part of an application, as the refusal's cause, or null when complete. */
fun Call.missing(vararg parts: Pair<String, String>): String? = parts.firstOrNull { !has(it.first) }?.let { "未填写${it.second}" }

fun messageBean(m: Message) = obj("content" to m.content, "description" to m.content, "id" to m.id.toString(),
    "is_see" to if (m.seen) "1" else "0", "record_id" to if (m.orderId == 0) "" else m.orderId.toString(),
    "push_time" to fmtTime(m.time), "order_id" to if (m.orderId == 0) "" else m.orderId.toString(), "title" to m.title)

fun Routes.userRoutes() {
    auth("User/personalData") { me -> ok(st.myInfoBean(me)) }
    auth("User/get_member_base") { me -> ok(st.otherInfoBean(st.user(p("member_id")) ?: throw Refused("用户不存在"), me)) }
    auth("User/editUserInfo") { me ->
        if (has("nick_name")) me.nickName = p("nick_name")
        if (has("photo_path")) me.photo = p("photo_path")
        if (has("birthday")) me.birthday = p("birthday")
        if (has("height")) me.height = p("height")
        if (has("weight")) me.weight = p("weight")
        if (params.containsKey("signature")) me.signature = p("signature")
        ok("资料修改成功")
    }
    auth("User/editPassword") { me ->
        need(p("old_password") == me.password) { "原密码错误" }
        need(p("new_password").length >= 6) { "新密码不能少于6位" }
        need(p("new_password") == p("confirm_password")) { "两次输入的密码不一致" }
        me.password = p("new_password")
        ok("密码修改成功")
    }
    auth("User/message_alert_set") { me ->
        val v = if (p("status") == "1") "1" else "0"
        when (p("type")) { "1" -> me.notice = v; "2" -> me.voice = v; "3" -> me.shock = v; else -> throw Refused("设置项不存在") }
        ok(if (v == "1") "已开启" else "已关闭")
    }
    auth("User/clear_records") { me ->
        val t = p("type")
        need(t in listOf("0", "1", "2", "3", "4")) { "记录类型不存在" }
        if (t == "0" || t == "1") st.orders.filter { it.status in listOf(0, 5, 6, 9) }.forEach {
            if (it.memberId == me.id) it.hiddenForMember = true
            if (it.serverId == me.id) it.hiddenForServer = true
        }
        if (t == "0" || t == "2") st.requests.filter { it.memberId == me.id }.forEach { it.hidden = true }
        if (t == "0" || t == "3") st.follows.removeIf { it.first == me.id }
        if (t == "0" || t == "4") st.moneyLogs.removeIf { it.memberId == me.id }
        ok("清除成功")
    }
    auth("User/getBlackList") { me ->
        ok(paged(st.blacks.filter { it.first == me.id }.reversed().mapNotNull { st.user(it.second) }).map {
            obj("interactive_member_id" to it.id.toString(), "nick_name" to it.nickName, "photo_path" to it.photo) })
    }
    auth("User/delBlackList") { me ->
        need(st.blacks.remove(Pair(me.id, p("interactive_member_id").toIntOrNull() ?: 0))) { "该用户不在黑名单中" }
        ok("已移出黑名单")
    }
    auth("User/myFollowList") { me ->
        ok(paged(st.follows.filter { it.first == me.id }.reversed().mapNotNull { st.user(it.second) }).map { st.followBean(it) })
    }
    auth("User/getMessageStatistics") { me ->
        val orderType = if (p("msg_type") == "1") 2 else 1
        val mine = st.messages.filter { it.memberId == me.id }.reversed()
        val orderList = mine.filter { it.type == orderType }; val sys = mine.filter { it.type == 0 }
        ok(obj("order_count" to orderList.count { !it.seen }.toString(), "order_list" to orderList.take(1).map { messageBean(it) },
            "system_count" to sys.count { !it.seen }.toString(), "system_list" to sys.take(1).map { messageBean(it) - "order_id" - "record_id" }))
    }
    auth("User/getOrderMessage") { me ->
        val type = if (p("msg_type") == "1") 2 else 1
        val list = paged(st.messages.filter { it.memberId == me.id && it.type == type }.reversed())
        ok(list.map { messageBean(it) }.also { list.forEach { it.seen = true } })
    }
    auth("User/ystemsMessage") { me ->
        val list = paged(st.messages.filter { it.memberId == me.id && it.type == 0 }.reversed())
        ok(list.map { obj("description" to it.content, "id" to it.id.toString(), "push_time" to fmtTime(it.time), "url" to it.url,
            "is_see" to if (it.seen) "1" else "0", "title" to it.title) }.also { list.forEach { it.seen = true } })
    }
    auth("User/clearMassage") { me ->
        val n = st.messages.count { it.memberId == me.id }
        st.messages.removeIf { it.memberId == me.id && (if (p("msg_type") == "0") it.type == 0 else it.type != 0) }
        ok(if (n == st.messages.count { it.memberId == me.id }) "暂无消息" else "消息已清空")
    }
    auth("User/credit_score") { me ->
        val c = st.cat.o("credit")
        ok(obj("add_score" to c.strings("add_score"), "background" to c.s("background"), "credit_score" to me.credit.toString(),
            "credit_score_explain" to c.s("credit_score_explain"), "reduce" to c.strings("reduce"), "update_desc" to c.s("update_desc"),
            "update_time" to fmtTime(st.creditLogs.lastOrNull { it.memberId == me.id }?.time ?: me.regTime)))
    }
    auth("User/credit_history") { me ->
        ok(paged(st.creditLogs.filter { it.memberId == me.id }.reversed()).map {
            obj("add_time" to fmtTime(it.time), "behavior" to it.desc + " " + (if (it.value >= 0) "+" else "") + it.value,
                "direct" to if (it.value >= 0) "1" else "0", "id" to it.id.toString(), "member_id" to me.id.toString()) })
    }
    auth("User/memberCenter") { me ->
        val provider = p("grade_type") == "2"
        val e = exp(me, provider); val level = 1 + e / 100
        ok(obj("difference" to 100 - e % 100, "id" to me.id.toString(), "lv_grade" to "LV.$level", "next_vip" to "LV.${level + 1}",
            "nick_name" to me.nickName, "percent" to e % 100, "photo_path" to me.photo, "username" to me.phone,
            "rule" to st.cat.o("rank_rules").getAsJsonArray(if (provider) "2" else "1").map { it.asJsonObject.bean("rule_con", "rule_name") }))
    }
    auth("User/strategy") { _ ->
        ok(paged(st.cat.root.arr("details").filter { it.s("type") == p("type") }).map { it.bean("id", "title") })
    }
    auth("User/postFeedback") { me ->
        need(has("content")) { "请填写反馈内容" }
        st.feedback += params + ("member_id" to me.id.toString())
        ok("感谢您的反馈")
    }
    auth("User/postAuthentication") { me ->
        val cause = missing("true_name" to "真实姓名", "idcard" to "身份证号", "idcard_front" to "身份证正面照", "idcard_back" to "身份证反面照")
            ?: if (!ID_CARD.matches(p("idcard"))) "身份证号格式不正确" else null
        need(me.identity?.status != "1") { "您已通过实名认证" }
        me.identity = Identity(me.identity?.id ?: st.nextId(), p("true_name"), p("idcard"), p("idcard_front"), p("idcard_back"),
            if (cause == null) "1" else "2", cause ?: "")
        if (cause != null) throw Refused("审核未通过：$cause")
        st.credit(me, 5, "完成实名认证")
        st.message(me.id, 0, "实名认证通过", "您的实名认证已通过审核")
        ok("实名认证已通过")
    }
    auth("User/create_guild") { me ->
        need(st.ownGuild(me)?.status != "2") { "您已创建公会" }
        val cause = missing("name" to "公会名称", "wechat" to "微信号", "address" to "地址", "contacts" to "联系人", "mobile" to "联系电话",
            "true_name" to "真实姓名", "certificate_type" to "证件类型", "id_card" to "证件号码", "id_photo_one" to "证件正面照",
            "id_photo_two" to "证件反面照")
        val id = st.nextId()
        val g = Guild(id, me.id, p("name"), params - "token", if (cause == null) "2" else "3", cause ?: "", if (cause == null) "GH${1000 + id}" else "")
        st.guilds += g
        if (cause != null) throw Refused("审核未通过：$cause")
        me.guildId = g.id
        st.message(me.id, 0, "公会审核通过", "您的公会「${g.name}」已通过审核")
        ok("公会创建成功，已通过审核")
    }
    auth("User/get_guild_member_list") { me ->
        val g = st.guilds.find { it.id.toString() == p("guild_id") } ?: st.ownGuild(me) ?: throw Refused("公会不存在")
        ok(paged(st.users.filter { it.guildId == g.id && it.id != g.owner && it.isServer == "1" }).map {
            obj("id" to it.id.toString(), "nick_id" to it.nickId, "nick_name" to it.nickName, "photo_path" to it.photo,
                "server_time" to fmtTime(it.serverTime)) })
    }
    auth("User/guild_income_list") { me ->
        val g = st.ownGuild(me)?.takeIf { it.status == "2" } ?: throw Refused("您还没有公会")
        val members = st.users.filter { it.guildId == g.id && (p("keyword").isEmpty() || p("keyword") in it.nickName || p("keyword") == it.nickId) }.associateBy { it.id }
        ok(paged(st.moneyLogs.filter { it.kind == INCOME && it.desc.startsWith("订单收入") && it.memberId in members }.reversed()).map {
            val u = members.getValue(it.memberId)
            obj("add_time" to fmtTime(it.time), "count" to money(it.amount), "desc" to it.desc, "id" to it.id.toString(),
                "member_id" to u.id.toString(), "nick_id" to u.nickId, "nick_name" to u.nickName) })
    }
}
