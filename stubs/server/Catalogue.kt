// Stand-in for the app's backend, not served: the catalogue data the app only reads (cities,
// skill categories, articles, VIP plans, gifts, complaint types...), loaded from catalogue.json.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

fun JsonObject.s(k: String): String = get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
fun JsonObject.arr(k: String): List<JsonObject> = getAsJsonArray(k)?.map { it.asJsonObject } ?: emptyList()
fun JsonObject.strings(k: String): List<String> = getAsJsonArray(k)?.map { it.asString } ?: emptyList()
/** The object's fields as a bean of strings, only [keys] when given. */
fun JsonObject.bean(vararg keys: String): Map<String, Any?> =
    obj(*(if (keys.isEmpty()) keySet().filter { get(it).isJsonPrimitive }.toTypedArray() else keys).map { it to s(it) }.toTypedArray())

class Catalogue(val root: JsonObject) {
    val cities = root.arr("cities")
    val categories = root.arr("skills")
    val gifts = root.arr("gifts")
    val vipPlans = root.arr("vip_plans")
    val venues = root.arr("venues")
    val service = root.getAsJsonObject("service")

    fun o(k: String): JsonObject = root.getAsJsonObject(k)
    fun city(id: String) = cities.find { it.s("area_id") == id }
    fun cityByName(name: String) = cities.find { name.isNotBlank() && (it.s("area_name") == name || it.s("area_name").removeSuffix("市") == name.removeSuffix("市")) }
    fun nearestCity(lat: Double, lng: Double) = cities.minByOrNull { distanceKm(lat, lng, it.s("lat").toDouble(), it.s("lng").toDouble()) }!!

    /** A skill (second level) with its category, or a category itself standing for its first skill. */
    fun skill(id: String): Pair<JsonObject, JsonObject>? {
        for (c in categories) c.arr("_child").find { it.s("id") == id }?.let { return it to c }
        return categories.find { it.s("id") == id }?.let { c -> c.arr("_child").first() to c }
    }
    fun allSkills() = categories.flatMap { c -> c.arr("_child").map { it to c } }
    /** A skill as the app's Skill/Child bean. */
    fun skillBean(s: JsonObject, c: JsonObject): Map<String, Any?> = obj(
        "banner" to "catalogue/skill_banner_${s.s("id")}.png", "classify_id" to c.s("id"), "id" to s.s("id"),
        "introduction" to s.s("introduction"), "max_price" to s.s("max_price"), "min_price" to s.s("min_price"),
        "name" to s.s("name"), "need_drink" to s.s("need_drink"), "pic" to "catalogue/skill_${s.s("id")}.png",
        "recommend_nav" to s.s("recommend_nav"), "server_type" to c.s("server_type"), "sort" to s.s("id"),
        "order_before_time" to c.s("order_before_time"))

    companion object {
        fun load(): Catalogue {
            val text = Catalogue::class.java.getResourceAsStream("/server/catalogue.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: candidates().firstOrNull { it.isFile }?.readText()
                ?: throw IllegalStateException("catalogue.json not found (set -Dserver.catalogue=<path>)")
            return Catalogue(JsonParser.parseString(text).asJsonObject)
        }

        private fun candidates(): List<File> {
            val list = mutableListOf<File>()
            System.getProperty("server.catalogue")?.let { list += File(it) }
            val starts = listOfNotNull(File(System.getProperty("user.dir")),
                Catalogue::class.java.protectionDomain?.codeSource?.location?.let { runCatching { File(it.toURI()) }.getOrNull() })
            for (start in starts) {
                var dir: File? = start.absoluteFile
                while (dir != null) { list += File(dir, "stubs/server/catalogue.json"); dir = dir.parentFile }
            }
            return list
        }
    }
}

