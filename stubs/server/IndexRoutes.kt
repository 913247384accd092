// Stand-in for the app's backend, not served: Api/Index/* (home lists, search, cities, skills,
// follows, blacklist, gifts, chat status).
package server

private fun Call.member(id: String = p("member_id")): User = st.user(id) ?: throw Refused("用户不存在")

fun Routes.indexRoutes() {
    auth("Index/get_server_list") { me ->
        val sex = p("sex"); val region = p("region_id")
        val list = st.users.filter {
            it.isServer == "1" && it.id != me.id && !st.blocked(me.id, it.id) && !st.blocked(it.id, me.id) &&
                (sex != "1" && sex != "2" || it.sex == sex) && (region.isEmpty() || it.regionId == region)
        }
        val sorted = if (p("type") == "1") list.sortedWith(compareByDescending<User> { it.serverTime }.thenByDescending { it.id })
            else list.sortedWith(compareByDescending<User> { it.vip }.thenByDescending { it.served }.thenBy { st.range(me, it) })
        ok(paged(sorted).map { st.homeBean(it, me) })
    }
    auth("Index/index_data") { me ->
        val skills = st.cat.allSkills().filter { (s, _) -> p("type") == "2" || s.s("recommend_nav") == "1" }
        val banners = st.cat.root.arr("banners").map { it.bean("article_id", "id", "img", "open_type", "url") }
        ok(obj("banner_list" to banners, "skill_list" to skills.map { (s, c) ->
            // The home grids (type 0, 1) post classify_id as the skill; the one-key page (type 2) reads id.
            st.cat.skillBean(s, c).let { if (p("type") == "2") it else it + ("classify_id" to s.s("id")) } },
            "rose_value" to st.cat.service.s("rose_value"), "vip_rank" to me.vip.toString()))
    }
    auth("Index/index_search") { me ->
        need(has("nick_id")) { "请输入用户ID" }
        val u = st.users.find { it.nickId == p("nick_id") } ?: throw Refused("未找到该用户")
        ok(st.searchBean(u, me))
    }
    auth("Index/getServerBase") { me -> ok(st.searchBean(member(), me)) }
    auth("Index/getServerInfo") { _ -> ok(st.detailBean(member())) }
    auth("Index/addFollow") { me ->
        val u = member()
        need(u.id != me.id) { "不能关注自己" }
        val pair = Pair(me.id, u.id)
        if (st.follows.remove(pair)) ok("已取消关注") else { st.follows += pair; ok("关注成功") }
    }
    auth("Index/addBlackList") { me ->
        val u = member()
        need(u.id != me.id) { "不能拉黑自己" }
        val pair = Pair(me.id, u.id)
        if (st.blacks.remove(pair)) ok("已取消拉黑") else { st.blacks += pair; ok("已拉黑") }
    }
    auth("Index/addComplaint") { me ->
        need(has("type_id")) { "请选择举报类型" }
        need(has("content") || has("complaint_img")) { "请填写举报内容" }
        st.complaints += params + ("member_id" to me.id.toString())
        ok("举报成功，我们会尽快处理")
    }
    auth("Index/getComplaintType") { _ ->
        val types = st.cat.o("complaint_types")
        val list = (types.getAsJsonArray(p("type")) ?: types.getAsJsonArray("0")).map { it.asJsonObject }
        ok(list.map { obj("id" to it.s("id"), "state" to 0, "name" to it.s("name")) })
    }
    auth("Index/getHotCity") { _ ->
        val city = { c: com.google.gson.JsonObject -> c.bean("area_id", "area_initials", "area_hot", "area_name") }
        ok(obj("hot_city" to st.cat.cities.filter { it.s("area_hot") == "1" }.map(city), "all_city" to st.cat.cities.map(city)))
    }
    auth("Index/getCityCode") { me ->
        st.locate(me, num("lat"), num("lng"), p("city_name"))
        val city = st.cat.cityByName(p("city_name")) ?: st.cat.city(me.regionId) ?: throw Refused("暂未开通该城市")
        ok(obj("area_id" to city.s("area_id"), "area_name" to city.s("area_name")))
    }
    auth("Index/get_version") { _ ->
        ok(st.cat.o("version").bean("add_time", "version", "version_desc", "version_link", "version_type"))
    }
    auth("Index/getMemberAccount") { me ->
        need(!has("member_id") || p("member_id") == me.id.toString()) { "无权查看" }
        ok(obj("gold_bean" to me.goldBean.toString(), "user_money" to money(me.money)))
    }
    auth("Index/getMemberVideoList") { me ->
        val id = if (has("member_id")) member().id else me.id
        ok(paged(st.videos.filter { it.memberId == id }.reversed()).map { videoBean(it) })
    }
    auth("Index/getPresentsList") { _ ->
        ok(st.cat.gifts.map { obj("add_time" to "", "id" to it.s("id"), "name" to it.s("name"), "pic" to it.s("pic"),
            "price" to it.s("price"), "check" to 0, "status" to "1") })
    }
    auth("Index/givePresent") { me ->
        val to = member(p("to_member_id"))
        val gift = st.cat.gifts.find { it.s("id") == p("present_id") } ?: throw Refused("礼物不存在")
        val price = gift.s("price").toInt()
        need(to.id != me.id) { "不能给自己送礼物" }
        st.gold(me, -price, "送给${to.nickName}「${gift.s("name")}」")
        to.calorific += price
        st.heatLogs += ScoreLog(st.nextId(), to.id, price, "收到${me.nickName}的礼物「${gift.s("name")}」")
        val pr = Present(st.nextId(), me.id, to.id, gift.s("id")).also { st.presents += it }
        ok(obj("gold_bean" to me.goldBean, "id" to pr.id, "present_id" to gift.s("id"), "present_name" to gift.s("name"),
            "price" to gift.s("price")), "赠送成功")
    }
    auth("Index/getChatStatus") { me ->
        val name = p("emchat_username")
        val peer = st.userByEmchat(name)
        if (peer == null) {
            need(name == st.cat.service.s("service_chat")) { "用户不存在" }
            return@auth ok(obj("chat_status" to 1, "emchat_username" to name, "member_id" to "0", "nick_name" to "客服",
                "gold_bean" to me.goldBean.toString(), "is_server" to "0", "photo_path" to "", "sex" to ""))
        }
        val linked = st.orders.any { it.memberId == me.id && it.serverId == peer.id || it.memberId == peer.id && it.serverId == me.id } ||
            st.presents.any { it.from == me.id && it.to == peer.id || it.from == peer.id && it.to == me.id }
        val status = if (st.blocked(me.id, peer.id)) 2 else if (linked) 1 else 0
        ok(obj("chat_status" to status, "emchat_username" to peer.emchatUser, "member_id" to peer.id.toString(),
            "nick_name" to peer.nickName, "gold_bean" to me.goldBean.toString(), "is_server" to peer.isServer,
            "photo_path" to peer.photo, "sex" to peer.sex))
    }
    auth("Index/handleOnline") { me -> me.online = false; ok("已退出登录") }
    auth("Index/getSkillList") { _ ->
        // Skills already chosen on the form (selected_ids; a category id stands for its first skill) are not offered again.
        val chosen = p("selected_ids").split(',').mapNotNull { st.cat.skill(it)?.first?.s("id") }
        ok(st.cat.categories.map { c ->
            obj("_child" to c.arr("_child").filter { it.s("id") !in chosen }.map { st.cat.skillBean(it, c) }, "id" to c.s("id").toInt(),
                "sort" to c.s("sort").toInt(), "type_name" to c.s("type_name"))
        })
    }
    auth("Index/getSkillTime") { me ->
        val c = st.cat.skill(p("skill_id"))?.second ?: st.cat.categories.first()
        ok(obj("money_line" to c.strings("money_line"), "order_before_time" to c.s("order_before_time"),
            "vip_rank" to me.vip.toString(), "time_line" to c.strings("time_line")))
    }
}

fun videoBean(v: Video) = obj("add_time" to fmtTime(v.time), "audit_status" to "2", "id" to v.id.toString(),
    "member_id" to v.memberId.toString(), "video_img" to v.url, "video_type" to v.type, "video_url" to v.url)
