// Stand-in for the app's backend, not served: Api/Dianping/* (the shop directory the backend
// proxies), answered from the catalogue's venues, nearest first.
package server

fun Routes.dianpingRoutes() {
    open("Dianping/getShopList") { c ->
        val lat = c.num("latitude"); val lng = c.num("longitude"); val key = c.p("keyword")
        val list = c.st.cat.venues.filter { key.isEmpty() || key in it.s("shop_name") || key in it.s("address") }
            .sortedBy { if (lat == 0.0 && lng == 0.0) 0.0 else distanceKm(lat, lng, it.s("lat").toDouble(), it.s("lng").toDouble()) }
        ok(c.paged(list).map { it.bean("shop_name", "shop_open_id", "address") })
    }
    open("Dianping/getShopDetail") { c ->
        val v = c.st.cat.venues.find { it.s("shop_open_id") == c.p("openshopid") } ?: throw Refused("商户不存在")
        ok(obj("address" to v.s("address"), "avg_price" to v.s("avg_price"), "avg_rating" to Math.round(v.s("avg_rating").toDouble() * 2) / 2.0,
            "business_url" to "http://shops.example/shop/${v.s("shop_open_id")}", "city" to v.s("city"), "shop_name" to v.s("shop_name"),
            "shop_pic" to "catalogue/${v.s("shop_open_id")}.png", "ugc_count" to v.s("ugc_count")))
    }
}
