/*
 * Parses a JSON string into an instance of the given class, using a new Gson instance on every
 * call.
 */
package com.prireto.yuewan.util

import com.google.gson.Gson

class Convert {

    companion object {
        private fun create(): Gson {
            return Gson()
        }
        fun <T> fromJson(json: String, type: Class<T>): T {
            return create().fromJson(json, type)
        }
    }
}
