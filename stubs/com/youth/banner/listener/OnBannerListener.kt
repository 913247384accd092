// Stand-in for Banner 1.x (com.youth.banner.listener), no served version matches: reports the clicked page.
package com.youth.banner.listener

fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
