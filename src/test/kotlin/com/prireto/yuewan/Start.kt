package com.prireto.yuewan

import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Server

/**
 * The start command (not a test; the normal test run skips it):
 *   mvn -q test -Dtest=Start [-Daccount=PHONE:PASSWORD]
 * Starts the replacement server, opens the app from the manifest's launcher and prints the screen that shows.
 * With -Daccount it registers that account on the server if it is new, logs in through the login screen
 * and prints the account's main screen.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        AppRun.startServer()
        val first = AppRun.launch()
        AppRun.waitFor("the first screen") { first.findViewById<View>(R.id.dialog).visibility == View.VISIBLE || first.isFinishing }
        println(AppRun.describe(if (first.isFinishing) AppRun.next() else first))
        val account = System.getProperty("account")?.takeIf { it.isNotBlank() } ?: return
        val (phone, password) = account.split(":", limit = 2).let { it[0] to it.getOrElse(1) { "secret1" } }
        if (Server.state.users.none { it.phone == phone }) AppRun.account(phone, password)
        println(AppRun.describe(AppRun.signIn(phone, password)))
    }
}
