package com.prireto.yuewan.util

import android.app.Application

/**
 * Keeps the Application for code that has no Context at hand.
 */
object Utils {
    lateinit var app: Application
        private set

    fun init(app: Application) {
        this.app = app
    }
}
