/*
 * Gathers app-wide constants in one object: two HTTP host addresses, a WeChat app id and a set of
 * named integer codes.
 */
package com.prireto.yuewan.http

object UriConstant {

    /**
     * Both addresses end with a slash, so paths appended to them should not begin with one.
     */
    const val IMAGE_OSS="http://oss.example/"
    const val BASE_URL = "http://app.example/"

    const val WX_ID="YOUR_WECHAT_APP_ID"//微信appkey

    const val RZ=18
    const val Even_Login=10
    const val WX1=11
    const val WX2=31
    const val WX3=32
    const val WX4=33
    const val WX5=34
    const val WX6=36
    const val WX7=37
    const val WX8=39
    const val WX9=40
    const val WX10=41
    const val WX=18
    const val TX=14
    const val GRZ=2
    const val DR=13
    const val Pay=28
    const val HXMessage=666 //环信消息
    const val HX=24
    const val LT=25
    const val PWLOGIN=17
    const val Folow=26
    const val SHOP=30



}
