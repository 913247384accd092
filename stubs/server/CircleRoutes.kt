// Stand-in for the app's backend, not served: Api/CircleTheme/* (dynamics: post, list, delete,
// send flowers).
package server

fun State.dynamicBean(d: Dynamic, viewer: User): Map<String, Any?> {
    val u = user(d.memberId)!!
    return obj("add_time" to fmtTime(d.time), "address" to d.address, "age" to u.age, "content" to d.content,
        "gift_num" to d.flowers.size.toString(), "id" to d.id.toString(),
        "is_attention" to if (u.id == viewer.id) 2 else if (follows(viewer.id, u.id)) 1 else 0,
        "is_send_gift" to if (viewer.id in d.flowers) "1" else "0", "member_id" to u.id.toString(), "emchat_username" to u.emchatUser,
        "nick_name" to u.nickName, "photo_path" to u.photo, "server_type" to if (u.isServer == "1") "2" else "1", "sex" to u.sex,
        "topic_img" to d.img, "topic_video" to d.video)
}

fun Routes.circleRoutes() {
    auth("CircleTheme/getCircleTheme") { me ->
        val sex = p("sex")
        val list = st.dynamics.filter { d ->
            val u = st.user(d.memberId)!!
            !st.blocked(me.id, u.id) && !st.blocked(u.id, me.id) && (sex != "1" && sex != "2" || u.sex == sex) &&
                (p("type") != "1" || st.follows(me.id, u.id))
        }.reversed()
        ok(paged(list).map { st.dynamicBean(it, me) })
    }
    auth("CircleTheme/getMyCircleTheme") { me ->
        val id = st.user(p("member_id"))?.id ?: me.id
        ok(paged(st.dynamics.filter { it.memberId == id }.reversed()).map { st.dynamicBean(it, me) })
    }
    auth("CircleTheme/publishDynamic") { me ->
        need(has("content") || has("topic_img")) { "请输入内容或添加图片" }
        need(p("topic_video") != "1" || has("topic_img")) { "请上传视频" }
        st.dynamics += Dynamic(st.nextId(), me.id, p("content"), p("topic_img"), p("topic_video").ifEmpty { "0" }, p("address"))
        ok("发布成功")
    }
    auth("CircleTheme/delCircleTheme") { me ->
        need(st.dynamics.removeIf { it.id.toString() == p("id") && it.memberId == me.id }) { "动态不存在" }
        ok(emptyList<Any>(), "删除成功")
    }
    auth("CircleTheme/send_flowers") { me ->
        val d = st.dynamics.find { it.id.toString() == p("circle_id") } ?: throw Refused("动态不存在")
        val cost = st.cat.service.s("rose_value").toInt()
        need(d.memberId != me.id) { "不能给自己送花" }
        st.gold(me, -cost, "给${st.user(d.memberId)!!.nickName}的动态送花")
        d.flowers += me.id
        st.user(d.memberId)!!.calorific += cost
        st.heatLogs += ScoreLog(st.nextId(), d.memberId, cost, "${me.nickName}给您的动态送了花")
        ok("送花成功")
    }
}
