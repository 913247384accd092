// Stand-in for the app's backend, not served: Api/Public/* (sms codes, register, login,
// password reset, articles and the pickers' lists).
package server

import kotlin.random.Random

/**
 * Sign-up, login and password-reset endpoints, registered through open, so none of them needs a
 * token; every check goes through need, which throws Refused with its message. Public/smsCode
 * stores a random code of 4 to 6 digits for each phone in st.smsCodes. checkSignUp compares
 * against that code, and register and forgetPassword remove it once it has been used. Register
 * also links the inviter, or an approved guild with the same invitation code, and issues the
 * catalogue's new-user coupons.
 */
private val PHONE = Regex("^1\\d{10}$")

/** Checks a sign-up form (phone, code, passwords, invitation code) without using it. */
private fun Call.checkSignUp(phone: String, code: String, password: String, repassword: String, invitation: String) {
    need(PHONE.matches(phone)) { "请输入正确的手机号" }
    need(st.users.none { it.phone == phone }) { "该手机号已注册" }
    need(code.isNotEmpty()) { "请输入验证码" }
    need(st.smsCodes[phone] == code) { "验证码错误" }
    need(password.length >= 6) { "密码不能少于6位" }
    need(password == repassword) { "两次输入的密码不一致" }
    need(invitation.isEmpty() || st.users.any { it.invitationCode == invitation } || st.guilds.any { it.code == invitation && it.status == "2" }) { "邀请码不存在" }
}

fun Routes.publicRoutes() {
    open("Public/smsCode") { c ->
        val phone = c.p("mobile")
        need(PHONE.matches(phone)) { "请输入正确的手机号" }
        val known = c.st.users.any { it.phone == phone }
        when (c.p("type")) {
            "1" -> need(!known) { "该手机号已注册" }
            else -> need(known) { "该手机号未注册" }
        }
        val len = Random.nextInt(4, 7)
        c.st.smsCodes[phone] = (1..len).map { Random.nextInt(10) }.joinToString("")
        ok("验证码已发送")
    }
    open("Public/invitation_code_verify") { c ->
        c.checkSignUp(c.p("phone"), c.p("verify_code"), c.p("password"), c.p("repassword"), c.p("invitation_code"))
        ok("验证通过")
    }
    open("Public/register") { c ->
        val phone = c.p("phone"); val invitation = c.p("invitation_code")
        c.checkSignUp(phone, c.p("verifyCode"), c.p("password"), c.p("repassword"), invitation)
        need(c.p("nick_name").isNotEmpty()) { "昵称不能为空" }
        need(c.p("photo_path").isNotEmpty()) { "头像不能为空" }
        need(c.p("birthday").isNotEmpty()) { "生日不能为空" }
        need(c.p("sex") == "1" || c.p("sex") == "2") { "请选择性别" }
        val st = c.st
        st.smsCodes.remove(phone)
        val u = User(st.nextId(), phone, c.p("password"))
        u.nickName = c.p("nick_name"); u.photo = c.p("photo_path"); u.sex = c.p("sex"); u.birthday = c.p("birthday")
        st.locate(u, c.num("lat"), c.num("lng"))
        st.users.find { it.invitationCode == invitation }?.let { u.invitedBy = it.id }
        st.guilds.find { it.code == invitation && it.status == "2" }?.let { u.guildId = it.id }
        st.users += u
        for (k in st.cat.root.arr("coupons_for_new_users")) {
            st.coupons += Coupon(st.nextId(), u.id, k.s("coupon_id"), k.s("coupon_name"), k.s("coupon_type"), k.s("coupon_money").toInt(),
                k.s("available_money").toInt(), now(), now() + k.s("days").toLong() * 86400)
        }
        st.message(u.id, 0, "欢迎加入", "注册成功，新人优惠券已发放到您的账户")
        ok(st.loginBean(u), "注册成功")
    }
    open("Public/login") { c ->
        val u = c.st.users.find { it.phone == c.p("username") }
        need(c.p("username").isNotEmpty() && c.p("password").isNotEmpty()) { "请输入账号和密码" }
        need(u != null && u.password == c.p("password")) { "账号或密码错误" }
        u!!.online = true
        c.st.locate(u, c.num("lat"), c.num("lng"))
        ok(c.st.loginBean(u), "登录成功")
    }
    open("Public/forgetPassword") { c ->
        val phone = c.p("username")
        need(c.st.users.any { it.phone == phone }) { "该手机号未注册" }
        need(c.st.smsCodes[phone] == c.p("verify_code") && c.has("verify_code")) { "验证码错误" }
        need(c.p("new_password").length >= 6) { "密码不能少于6位" }
        need(c.p("new_password") == c.p("confrim_password")) { "两次输入的密码不一致" }
        c.st.smsCodes.remove(phone)
        c.st.users.first { it.phone == phone }.password = c.p("new_password")
        ok("密码已重置，请重新登录")
    }
    open("Public/article_info") { c ->
        val a = c.st.cat.o("articles").getAsJsonObject(c.p("category_id"))
        need(a != null) { "文章不存在" }
        ok(a!!.bean("title", "content"))
    }
    open("Public/article_details") { c ->
        val a = c.st.cat.root.arr("details").find { it.s("id") == c.p("article_id") }
        need(a != null) { "文章不存在" }
        ok(a!!.bean("title", "content"))
    }
    open("Public/document_type") { c -> ok(c.st.cat.root.strings("document_types")) }
    open("Public/height_weight") { c ->
        fun range(k: String) = c.st.cat.root.strings(k).let { (a, b) -> (a.toInt()..b.toInt()).map { it.toString() } }
        ok(obj("height" to range("height"), "weight" to range("weight")))
    }
}
