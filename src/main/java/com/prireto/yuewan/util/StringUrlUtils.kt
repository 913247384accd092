package com.prireto.yuewan.util

object StringUrlUtils {
    fun addString(str:String):String{
        // Blank input is returned unchanged. Any other input is appended verbatim after the host
        // prefix, which the system property app.host overrides.
        val imgstr2 = if(str.isBlank()) str else StringBuffer().append(System.getProperty("app.host", "http://app.example/")).append(str).toString()
        return imgstr2
    }
}
