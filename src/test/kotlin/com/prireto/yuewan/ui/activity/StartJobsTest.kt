package com.prireto.yuewan.ui.activity

import android.view.View
import com.prireto.yuewan.AppRun
import com.prireto.yuewan.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Start, login and registration, from the app's launcher. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    @Before
    fun server() = AppRun.startServer()

    @Test
    fun firstLaunchShowsTheAgreementAndAgreeingOpensLogin() {
        val splash = AppRun.launch()
        val overlay = AppRun.waitFor("the agreement") { splash.findViewById<View>(R.id.dialog).takeIf { it.visibility == View.VISIBLE } }
        AppRun.click(splash.findViewById(R.id.agree))
        assertEquals(LoginActivity::class.java, AppRun.next().javaClass)
    }

    @Test
    fun loginOpensTheCustomersMainScreen() {
        AppRun.account("13800000001")
        assertEquals(MainActivity::class.java, AppRun.signIn("13800000001").javaClass)
    }
}
