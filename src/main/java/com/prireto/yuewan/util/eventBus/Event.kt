package com.prireto.yuewan.util.eventBus

/**
 * EventBus message: code says what happened (see http/UriConstant), t carries an optional value,
 * e.g. the WeChat auth code for code 18. getCode() serves the Java-style callers.
 */
class Event(@get:JvmName("code") val code: Int, val t: Any? = null) {
    fun getCode() = code
}
