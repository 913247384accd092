// Stand-in for the app's backend, not served: how the replacement server shows a user in the
// app's beans (LoginBean, MyInfoBean, HomeBean, UserSeachBean, ...), every declared field sent.
package server

/** Experience: a customer's is the yuan spent, a provider's 20 per completed order plus the heat. */
fun exp(u: User, provider: Boolean) = if (provider) u.served * 20 + u.calorific else u.spent.toInt()
fun State.lvGrade(u: User) = "LV." + (1 + exp(u, false) / 100)
fun State.lvServer(u: User) = (1 + exp(u, true) / 100).toString()
fun State.ownGuild(u: User) = guilds.lastOrNull { it.owner == u.id }
/** The guild code shown to [u]: of the guild they own, else of the guild they joined. */
fun State.guildCode(u: User) = (ownGuild(u)?.takeIf { it.status == "2" } ?: guilds.find { it.id == u.guildId })?.code ?: ""
fun State.identityOk(u: User) = if (u.identity?.status == "1") "1" else "0"
fun State.careerOk(u: User) = if (u.career?.status == "1") "1" else "0"
fun State.range(viewer: User, u: User): Double =
    if (viewer.lat == 0.0 || u.lat == 0.0) 0.0 else distanceKm(viewer.lat, viewer.lng, u.lat, u.lng)

/** Places [u] at the point, in the catalogue city of that name or else the nearest one. */
fun State.locate(u: User, lat: Double, lng: Double, cityName: String = "") {
    if (lat != 0.0 || lng != 0.0) { u.lat = lat; u.lng = lng }
    val city = cat.cityByName(cityName) ?: if (u.lat != 0.0 || u.lng != 0.0) cat.nearestCity(u.lat, u.lng) else null
    if (city != null) { u.regionId = city.s("area_id"); u.regionName = city.s("area_name"); u.province = city.s("province") }
}

fun State.loginBean(u: User) = obj(
    "age" to u.age, "alter_remark" to "", "alter_status" to "0", "disabled" to "0",
    "emchat_password" to u.emchatPwd, "emchat_username" to u.emchatUser, "id" to u.id.toString(),
    "invitation_code" to u.invitationCode, "is_server" to u.isServer, "nick_id" to u.nickId, "app_logo" to "",
    "nick_name" to u.nickName, "phone" to u.phone, "photo_path" to u.photo, "rose_value" to cat.service.s("rose_value"),
    "sex" to u.sex, "token" to u.token, "union_invitation_code" to guildCode(u), "username" to u.phone,
    "vip_grade" to u.vip.toString())

fun State.myInfoBean(u: User): Map<String, Any?> {
    val g = ownGuild(u)
    val cards = cat.o("cards")
    return obj(
        "age" to u.age, "birthday" to u.birthday,
        "order_num" to orders.count { (it.memberId == u.id || it.serverId == u.id) && it.status in 5..6 }.toString(),
        "blocked_money" to "0", "withdrawal_remind" to cat.service.s("withdrawal_remind"),
        "calorific_value" to u.calorific.toString(), "constellation" to u.constellation, "credit_score" to u.credit.toString(),
        "is_pay_password" to if (u.payPassword.isEmpty()) "0" else "1",
        "emchat_password" to u.emchatPwd, "emchat_username" to u.emchatUser,
        "gold_card_price" to cards.getAsJsonObject("1").s("price"), "platinum_card_price" to cards.getAsJsonObject("2").s("price"),
        "service_chat" to cat.service.s("service_chat"), "gold_bean" to u.goldBean.toString(),
        "guild_id" to (g?.id ?: u.guildId).toString(), "height" to u.height, "guild_remarks" to (g?.remarks ?: ""),
        "id" to u.id.toString(), "invitation_code" to u.invitationCode, "is_identity_auth" to identityOk(u),
        "is_career_auth" to careerOk(u), "is_notice" to u.notice, "guild_audit" to (g?.status ?: "0"),
        "is_server" to u.isServer, "is_shock" to u.shock, "is_voice" to u.voice, "lv_grade" to lvGrade(u),
        "lv_server" to lvServer(u), "nick_id" to u.nickId, "nick_name" to u.nickName,
        "order_money" to money(orders.filter { it.memberId == u.id }.sumOf { it.paid }), "phone" to u.phone,
        "photo_path" to u.photo, "province" to u.province, "reg_time" to fmtTime(u.regTime), "region_name" to u.regionName,
        "vip_rank" to u.vip.toString(), "server_time" to u.serverTime.toString(), "sex" to u.sex, "signature" to u.signature,
        "total_balance" to money(u.money), "union_invitation_code" to guildCode(u), "user_money" to money(u.money),
        "username" to u.phone, "vip_grade" to u.vip.toString(), "weight" to u.weight)
}

/** UserSeachBean: [u] as [viewer] sees them. */
fun State.searchBean(u: User, viewer: User): Map<String, Any?> {
    val video = videos.lastOrNull { it.memberId == u.id && it.type == "1" }
    val skillVideo = u.serverApply?.skillVideo?.takeIf { it.isNotEmpty() }
    return obj(
        "emchat_password" to "", "emchat_username" to u.emchatUser, "id" to u.id.toString(),
        "is_follow" to if (follows(viewer.id, u.id)) "1" else "0",
        "is_presents" to presents.count { it.from == viewer.id && it.to == u.id }, "nick_id" to u.nickId,
        "server_time" to u.serverTime.toString(), "nick_name" to u.nickName, "gold_bean" to viewer.goldBean.toString(),
        "photo_path" to u.photo, "video_img" to (skillVideo ?: video?.url ?: u.photo), "video_num" to videos.count { it.memberId == u.id }.toString(),
        "video_url" to (skillVideo ?: video?.url ?: ""), "is_black" to if (blocked(viewer.id, u.id)) "1" else "0")
}

fun State.homeBean(u: User, viewer: User) = obj(
    "age" to u.age, "id" to u.id.toString(), "lat" to u.lat.toString(), "lng" to u.lng.toString(), "nick_id" to u.nickId,
    "nick_name" to u.nickName, "photo_path" to u.photo, "range" to range(viewer, u), "region_name" to u.regionName, "sex" to u.sex)

fun State.otherInfoBean(u: User, viewer: User) = obj(
    "age" to u.age, "constellation" to u.constellation, "credit_score" to u.credit.toString(), "emchat_username" to u.emchatUser,
    "height" to u.height, "id" to u.id.toString(), "is_career_auth" to careerOk(u), "nick_id" to u.nickId, "nick_name" to u.nickName,
    "is_black" to if (blocked(viewer.id, u.id)) "1" else "0", "photo_path" to u.photo, "region_name" to u.regionName,
    "sex" to u.sex, "signature" to u.signature, "username" to u.phone, "weight" to u.weight)

fun State.followBean(u: User) = obj(
    "age" to u.age, "emchat_username" to u.emchatUser, "height" to u.height, "id" to u.id.toString(), "lv_grade" to lvGrade(u),
    "server_type" to if (u.isServer == "1") "2" else "1", "nick_name" to u.nickName, "photo_path" to u.photo,
    "content" to u.signature, "sex" to u.sex, "weight" to u.weight)

/** A user's approved skills as SkillX beans. */
fun State.skillBeans(u: User) = skillApplies.filter { it.memberId == u.id && it.status == 2 }.mapNotNull { a ->
    cat.skill(a.skillId)?.let { (s, _) ->
        obj("add_time" to fmtTime(a.time), "audit_msg" to a.msg, "audit_status" to a.status.toString(), "id" to a.id.toString(),
            "introduction" to s.s("introduction"), "member_id" to u.id.toString(), "skill_desc" to a.desc, "skill_id" to a.skillId,
            "skill_img" to a.img, "skill_level" to a.level, "skill_name" to s.s("name"), "skill_pic" to "catalogue/skill_${a.skillId}.png",
            "skill_video" to a.video, "status" to "1")
    }
}

/** UserDetailBean: the provider page. */
fun State.detailBean(u: User): Map<String, Any?> {
    val rated = orders.filter { it.serverId == u.id && it.f.containsKey("score") }
    val score = if (rated.isEmpty()) 5.0 else rated.sumOf { it.f["score"]!!.toDouble() } / rated.size
    val labels = rated.flatMap { it.f["label_ids"].orEmpty().split(',').filter { l -> l.isNotBlank() } }.groupingBy { it }.eachCount()
    val gifts = presents.filter { it.to == u.id }.groupingBy { it.presentId }.eachCount()
    return obj(
        "age" to u.age,
        "comment_label_list" to cat.root.arr("labels").filter { it.s("id") in labels }.map {
            obj("color" to it.s("color"), "id" to it.s("id"), "name" to it.s("name"), "number" to labels[it.s("id")].toString()) },
        "constellation" to u.constellation, "credit_score" to u.credit.toString(), "emchat_password" to "",
        "emchat_username" to u.emchatUser, "height" to u.height, "score_text" to if (score >= 4.5) "非常满意" else if (score >= 3) "满意" else "一般",
        "id" to u.id.toString(), "is_career_auth" to careerOk(u), "is_identity_auth" to identityOk(u), "nick_id" to u.nickId,
        "nick_name" to u.nickName, "circle_num" to dynamics.count { it.memberId == u.id }.toString(), "photo_path" to u.photo,
        "presents_list" to cat.gifts.filter { it.s("id") in gifts }.map {
            obj("name" to it.s("name"), "number" to gifts[it.s("id")].toString(), "pic" to it.s("pic"), "present_id" to it.s("id")) },
        "province" to u.province, "region_name" to u.regionName, "score" to money(score), "sex" to u.sex,
        "signature" to u.signature, "skill_list" to skillBeans(u), "weight" to u.weight)
}
