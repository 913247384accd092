// Stand-in for the app's backend, not served: Api/Server/* (becoming a provider, skills, career
// and identity pages, the provider's videos and growth). The staff's reviews are decided at once:
// a complete application passes, one with a missing part is refused with the cause.
package server

/**
 * Provider onboarding endpoints, each registered through auth, so every handler runs with the
 * token's user and reads form fields through p and has. Applications for provider status, careers
 * and skills are decided within the same call: a non-null cause from missing means refusal. Career
 * and skill applications, and a first provider application, are stored with their pass or refusal
 * status before Refused is thrown, so the stored status outlasts the refused reply. Uploaded URLs
 * become Video records, typed "1" when the URL ends in one of the listed video extensions, in any
 * letter case.
 */
private val VIDEO = Regex("(?i)\\.(mp4|mov|3gp|avi|mkv|m4v)$")

fun Routes.providerRoutes() {
    auth("Server/getServerApplyStatus") { me ->
        val s = when (me.serverApply?.status) { "2" -> 2; "3" -> 3; else -> 0 }
        ok(obj("server_status" to s, "grow_status" to if (me.isServer == "1") 1 else 0))
    }
    auth("Server/applyServerPage") { me ->
        val a = me.serverApply
        ok(obj("age" to me.age, "audit_video" to a?.auditVideo, "audit_status" to a?.status, "height" to me.height,
            "is_career_auth" to st.careerOk(me), "is_identity_auth" to st.identityOk(me), "member_id" to me.id.toString(),
            "nick_name" to me.nickName, "photo_path" to me.photo, "server_apply_id" to a?.id?.toString(), "sex" to me.sex,
            "signature" to me.signature, "skill_video" to a?.skillVideo, "skill_video_img" to a?.skillVideo,
            "audit_video_img" to a?.auditVideo, "video_list" to st.videos.filter { it.memberId == me.id }.reversed().map { videoBean(it) },
            "weight" to me.weight))
    }
    auth("Server/applyServer") { me ->
        val cause = missing("audit_video" to "审核视频", "skill_video" to "技能视频")
        val a = me.serverApply ?: ServerApply(st.nextId(), "", "", "", "").also { me.serverApply = it }
        if (me.isServer == "1" && cause != null) throw Refused(cause)
        a.auditVideo = p("audit_video"); a.skillVideo = p("skill_video"); a.status = if (cause == null) "2" else "3"; a.remarks = cause ?: ""
        if (cause != null) throw Refused("审核未通过：$cause")
        if (me.isServer != "1") {
            me.isServer = "1"; me.serverTime = now()
            st.message(me.id, 0, "入驻审核通过", "恭喜您成为服务者，快去完善技能吧")
            return@auth ok("入驻审核已通过")
        }
        ok("视频已更新")
    }
    auth("Server/updateMemberVideo") { me ->
        val urls = params.filterKeys { it.startsWith("member_video") }.toSortedMap().values.filter { it.isNotBlank() }
        need(urls.isNotEmpty() || has("skill_video")) { "请上传视频或图片" }
        if (has("skill_video")) (me.serverApply ?: throw Refused("请先完成入驻认证")).skillVideo = p("skill_video")
        for (u in urls) st.videos += Video(st.nextId(), me.id, u, if (VIDEO.containsMatchIn(u)) "1" else "0")
        ok("上传成功")
    }
    auth("Server/delMemberVideo") { me ->
        need(st.videos.removeIf { it.id.toString() == p("id") && it.memberId == me.id }) { "视频不存在" }
        ok("删除成功")
    }
    auth("Server/applyAuthenticationPage") { me ->
        val i = me.identity
        ok(obj("add_time" to i?.let { fmtTime(it.time) }, "auditing" to i?.status, "auditing_time" to i?.let { fmtTime(it.time) },
            "id" to i?.id?.toString(), "idcard" to i?.idcard, "idcard_back" to i?.back, "idcard_front" to i?.front,
            "member_id" to me.id.toString(), "remarks" to i?.remarks, "status" to i?.status, "true_name" to i?.trueName))
    }
    auth("Server/getCareerList") { _ -> ok(st.cat.root.arr("careers").map { it.bean("career_img", "career_name", "id") + ("add_time" to "") }) }
    auth("Server/applyCareerPage") { me ->
        val c = me.career
        val career = st.cat.root.arr("careers").find { it.s("id") == c?.careerId }
        ok(obj("audit_status" to c?.status, "career_id" to c?.careerId, "career_img" to c?.img, "career_name" to career?.s("career_name"),
            "id" to c?.id?.toString(), "member_id" to me.id.toString()))
    }
    auth("Server/applyCareer") { me ->
        need(me.career?.status != "1") { "您已通过职业认证" }
        val cause = missing("career_id" to "职业", "career_img" to "职业证明")
            ?: if (st.cat.root.arr("careers").none { it.s("id") == p("career_id") }) "职业不存在" else null
        me.career = CareerAuth(me.career?.id ?: st.nextId(), p("career_id"), p("career_img"), if (cause == null) "1" else "2")
        if (cause != null) throw Refused("审核未通过：$cause")
        st.message(me.id, 0, "职业认证通过", "您的职业认证已通过审核")
        ok("职业认证已通过")
    }
    auth("Server/getSkillApplyStatus") { me ->
        ok(st.cat.categories.map { c ->
            obj("_child" to c.arr("_child").map { s ->
                obj("audit_status" to (st.skillApplies.lastOrNull { it.memberId == me.id && it.skillId == s.s("id") }?.status ?: 0),
                    "classify_id" to c.s("id"), "id" to s.s("id"), "name" to s.s("name"), "need_drink" to s.s("need_drink"),
                    "pic" to "catalogue/skill_${s.s("id")}.png", "server_type" to c.s("server_type")) },
                "id" to c.s("id"), "server_type" to c.s("server_type"), "sort" to c.s("sort"), "type_name" to c.s("type_name"))
        })
    }
    auth("Server/getSkillLevel") { _ ->
        ok(st.cat.root.arr("skill_levels").map { obj("id" to it.s("id"), "skill_id" to p("skill_id"), "state" to 0,
            "skill_level_name" to it.s("skill_level_name"), "sort" to it.s("sort")) })
    }
    auth("Server/applySkill") { me ->
        need(me.isServer == "1") { "请先完成入驻认证" }
        val skill = st.cat.skill(p("skill_id"))?.first ?: throw Refused("技能不存在")
        need(st.skillApplies.none { it.memberId == me.id && it.skillId == skill.s("id") && it.status == 2 }) { "该技能已通过审核" }
        val cause = missing("skill_video" to "技能视频", "skill_level" to "技能等级", "skill_img" to "技能图片", "skill_desc" to "技能介绍")
        st.skillApplies += SkillApply(st.nextId(), me.id, skill.s("id"), p("skill_video"), p("skill_level"), p("skill_img"), p("skill_desc"),
            if (cause == null) 2 else 3, cause ?: "")
        if (cause != null) throw Refused("审核未通过：$cause")
        ok("技能「${skill.s("name")}」已通过审核")
    }
    auth("Server/getGroupInfo") { me ->
        ok(obj("id" to me.id.toString(), "lv_server" to st.lvServer(me), "photo_path" to me.photo, "calorific_value" to me.calorific.toString(),
            "server_money" to money(st.moneyLogs.filter { it.memberId == me.id && it.kind == INCOME && it.desc.startsWith("订单收入") }.sumOf { it.amount })))
    }
}
