// Stand-in for Banner 1.x (com.youth.banner), no served version matches: indicator style and position values.
package com.youth.banner

object BannerConfig {
    const val CIRCLE_INDICATOR = 1
    const val LEFT = 5
    const val CENTER = 6
    const val RIGHT = 7
}
