// Stand-in for ImmersionBar 2.x's OSUtils (com.gyf.barlibrary), not served: tells EMUI 3.x from the system property.
package com.gyf.barlibrary

object OSUtils {
    @JvmStatic
    fun isEMUI3_x(): Boolean {
        val emui = systemProperty("ro.build.version.emui")
        return emui.contains("EmotionUI_3.0") || emui.contains("EmotionUI 3") || emui.contains("EmotionUI_3.1")
    }

    private fun systemProperty(key: String): String = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, "") as String
    } catch (e: Exception) {
        ""
    }
}
