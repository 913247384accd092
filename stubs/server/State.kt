// Stand-in for the app's backend, not served: the replacement server's in-memory state
// (users, tokens, sms codes, orders, demands, follows, blacklists, dynamics, videos, coupons,
// wallet, VIP, guilds, messages) as plain records.
package server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

fun now() = System.currentTimeMillis() / 1000
fun fmtTime(sec: Long, pattern: String = "yyyy-MM-dd HH:mm") = SimpleDateFormat(pattern, Locale.CHINA).format(Date(sec * 1000))
/** Money as the app parses it: "12.5", "12", never empty. */
fun money(v: Double): String = java.math.BigDecimal(v).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
/** A bean as a JSON object: every value present, null written as "". */
fun obj(vararg f: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*f).mapValues { it.value ?: "" }

/** Distance in km between two points. */
fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = Math.toRadians(1.0)
    val a = sin((lat2 - lat1) * r / 2).let { it * it } + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).let { it * it }
    return Math.round(6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a)) * 100) / 100.0
}

class User(val id: Int, var phone: String, var password: String) {
    val token = UUID.randomUUID().toString().replace("-", "")
    val nickId = (100000 + id).toString()
    var nickName = ""; var photo = ""; var sex = "1"; var birthday = ""
    var height = "0"; var weight = "0.00"; var signature = ""
    var regionId = ""; var regionName = ""; var province = ""
    var lat = 0.0; var lng = 0.0; var online = true
    var isServer = "0"; var serverTime = 0L
    var money = 0.0; var goldBean = 0; var calorific = 0; var credit = 100
    var vipRank = 0; var vipUntil = 0L; var card = 0
    val invitationCode = "YW" + (1000 + id); var invitedBy = 0
    var payPassword = ""; var guildId = 0
    var notice = "1"; var voice = "1"; var shock = "1"
    var lifeStatus = "1"; var skillStatus = "1"; var drink = "0"
    val emchatUser = "yw$id"; val emchatPwd = UUID.randomUUID().toString().take(12)
    val regTime = now()
    var identity: Identity? = null; var career: CareerAuth? = null; var serverApply: ServerApply? = null

    val age get() = birthday.take(4).toIntOrNull()?.let { (fmtTime(now(), "yyyy").toInt() - it).coerceAtLeast(0).toString() } ?: "0"
    val constellation get() = constellationOf(birthday)
    val vip get() = if (vipUntil > now()) vipRank else 0
    /** Yuan spent on orders and completed orders served: the levels' experience. */
    var spent = 0.0; var served = 0
}

fun constellationOf(birthday: String): String {
    val m = birthday.split(Regex("\\D+")).filter { it.isNotEmpty() }
    val mon = m.getOrNull(1)?.toIntOrNull()?.takeIf { it in 1..12 } ?: return ""
    val day = m.getOrNull(2)?.toIntOrNull() ?: return ""
    val names = listOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")
    val starts = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
    return names[if (day < starts[mon - 1]) mon - 1 else mon]
}

/** Identity and career checks use the app's codes: status "1" passed, "2" refused. */
class Identity(var id: Int, var trueName: String, var idcard: String, var front: String, var back: String, var status: String, var remarks: String, val time: Long = now())
class CareerAuth(var id: Int, var careerId: String, var img: String, var status: String)
class ServerApply(var id: Int, var auditVideo: String, var skillVideo: String, var status: String, var remarks: String)
/** Skill applications: status 2 passed, 3 refused; the provider application: "2" passed, "3" refused. */
class SkillApply(val id: Int, val memberId: Int, val skillId: String, var video: String, var level: String, var img: String, var desc: String, var status: Int, var msg: String, val time: Long = now())
class Video(val id: Int, val memberId: Int, val url: String, val type: String, val time: Long = now())
class Dynamic(val id: Int, val memberId: Int, val content: String, val img: String, val video: String, val address: String, val time: Long = now()) {
    val flowers = mutableSetOf<Int>()
}
class Present(val id: Int, val from: Int, val to: Int, val presentId: String, val time: Long = now())
class Coupon(val id: Int, val memberId: Int, val couponId: String, val name: String, val type: String, val money: Int, val min: Int, val got: Long, val until: Long) {
    var used = false
    fun state() = if (used) "1" else if (until < now()) "2" else "0"
}
class MoneyLog(val id: Int, val memberId: Int, val kind: Int, val amount: Double, val desc: String, val time: Long = now())
class ScoreLog(val id: Int, val memberId: Int, val value: Int, val desc: String, val time: Long = now())
/** [type] 0 a system message, 1 an order message to the customer, 2 one to the provider; [url] a page a system message links to. */
class Message(val id: Int, val memberId: Int, val type: Int, val title: String, val content: String, val orderId: Int = 0, val time: Long = now(), val url: String = "") {
    var seen = false
}
class Guild(val id: Int, val owner: Int, val name: String, val fields: Map<String, String>, var status: String, var remarks: String, val code: String, val time: Long = now())
/** Something to pay: [base] less the coupon is [amount]; [onPaid] runs once it is paid. */
class Bill(val sn: String, val memberId: Int, val base: Double, val desc: String, val onPaid: (Bill) -> Unit) {
    var amount = base; var paid = false; var void = false; var couponId = 0; var coupon = 0.0
}
class Order(val id: Int, val sn: String, val memberId: Int, val serverId: Int, val skillId: String, val skillName: String, val f: MutableMap<String, String>) {
    /** order_status as the app reads it: 0 cancelled, 1 unpaid, 2 awaiting the provider, 3 confirmed,
     *  4 in service, 5 completed, 6 evaluated, 7 extension unpaid, 8 extended, 9 cancelled by the provider. */
    var status = 1; var price = f["price"]?.toDoubleOrNull() ?: 0.0; var paid = 0.0; var coupon = 0.0
    var billSn = sn; var secondSn = ""; var overMoney = 0.0; var changes = 0; var requestId = 0
    var hiddenForMember = false; var hiddenForServer = false; val time = now()
}
/** A posted demand: open to applications once its deposit (if any) is paid, until one is chosen. */
class Request(val id: Int, val memberId: Int, val f: Map<String, String>) {
    var depositSn = ""; var depositPaid = false; var deposit = 0.0; var cancelled = false; var hidden = false
    val applies = mutableListOf<Apply>(); var chosenSn = ""; val time = now()
    val needNum get() = f["need_num"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val price get() = f["request_price"]?.toDoubleOrNull() ?: 0.0
    /** What each person chosen costs beyond their share of the paid deposit. */
    val needPay get() = Math.round((price - (if (depositPaid) deposit else 0.0) / needNum) * 100) / 100.0
    val open get() = !cancelled && (depositPaid || depositSn.isEmpty()) && chosenSn.isEmpty()
}
class Apply(val id: Int, val requestId: Int, val serverId: Int, val time: Long = now()) { var chosen = false }

class State {
    val cat = Catalogue.load()
    private var seq = 0
    fun nextId() = ++seq
    fun nextSn(prefix: String) = prefix + fmtTime(now(), "yyyyMMddHHmmss") + (++seq)

    val users = mutableListOf<User>()
    val smsCodes = ConcurrentHashMap<String, String>()
    val files = ConcurrentHashMap<String, ByteArray>()
    /** Who follows whom, and who blocked whom, in the order they were added. */
    val follows = LinkedHashSet<Pair<Int, Int>>()
    val blacks = LinkedHashSet<Pair<Int, Int>>()
    val dynamics = mutableListOf<Dynamic>()
    val videos = mutableListOf<Video>()
    val presents = mutableListOf<Present>()
    val coupons = mutableListOf<Coupon>()
    val moneyLogs = mutableListOf<MoneyLog>()
    val creditLogs = mutableListOf<ScoreLog>()
    val heatLogs = mutableListOf<ScoreLog>()
    val goldLogs = mutableListOf<ScoreLog>()
    val messages = mutableListOf<Message>()
    val guilds = mutableListOf<Guild>()
    val bills = LinkedHashMap<String, Bill>()
    val orders = mutableListOf<Order>()
    val requests = mutableListOf<Request>()
    val skillApplies = mutableListOf<SkillApply>()
    val complaints = mutableListOf<Map<String, String>>()
    val feedback = mutableListOf<Map<String, String>>()
    val comments = mutableListOf<Map<String, String>>()

    fun userByToken(token: String?) = if (token.isNullOrBlank()) null else users.find { it.token == token }
    fun user(id: Any?): User? { val i = id?.toString()?.toIntOrNull() ?: return null; return users.find { it.id == i } }
    fun userByEmchat(name: String) = users.find { it.emchatUser == name }
    fun follows(a: Int, b: Int) = Pair(a, b) in follows
    fun blocked(a: Int, b: Int) = Pair(a, b) in blacks

    fun addMoney(u: User, kind: Int, amount: Double, desc: String) {
        u.money += amount
        moneyLogs += MoneyLog(nextId(), u.id, kind, amount, desc)
    }
    /** Changes [u]'s gold beans by [delta], refusing when they would go below zero. */
    fun gold(u: User, delta: Int, desc: String) {
        if (u.goldBean + delta < 0) throw Refused("金豆不足，请先充值")
        u.goldBean += delta
        goldLogs += ScoreLog(nextId(), u.id, delta, desc)
    }
    fun message(to: Int, type: Int, title: String, content: String, orderId: Int = 0, url: String = "") { messages += Message(nextId(), to, type, title, content, orderId, url = url) }
    fun credit(u: User, value: Int, desc: String) { u.credit = (u.credit + value).coerceIn(0, 1000); creditLogs += ScoreLog(nextId(), u.id, value, desc) }

    fun bill(u: User, amount: Double, desc: String, sn: String = nextSn("P"), onPaid: (Bill) -> Unit): Bill =
        Bill(sn, u.id, amount, desc, onPaid).also { bills[it.sn] = it }
    /** The bill [sn] names: a bill's own sn, or an order's (its main bill, or its extension's when unpaid). */
    fun billFor(sn: String): Bill? = bills[sn] ?: orders.find { it.sn == sn || it.id.toString() == sn }?.let { bills[if (it.status == 7) it.secondSn else it.billSn] }

    /** Marks the bill [idOrSn] (a bill sn, an order sn or an order id) paid and runs what follows. */
    fun markPaid(idOrSn: String): Boolean {
        val b = billFor(idOrSn)
        if (b == null || b.paid || b.void) return false
        b.paid = true
        coupons.find { it.id == b.couponId }?.used = true
        b.onPaid(b)
        return true
    }
}
