/*
 * Drives the app's launch, agreement, login, registration and password reset under Robolectric,
 * through the real activities, against the Server that AppRun.startServer brings up before each
 * test. Screens are filled with type and clicked through AppRun.click, and each newly started
 * activity is taken with AppRun.next. AppRun.waitFor is used wherever the app's answer comes
 * later, and returns what its block found, such as the SMS code. Each test uses its own phone
 * number, and the server's side is checked through Server.lastSmsCode and Server.state.
 */
package com.prireto.yuewan.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.prireto.yuewan.AppRun
import com.prireto.yuewan.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Server
import java.io.File

/** Start, login and registration, from the app's launcher. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    @Before
    fun server() = AppRun.startServer()

    @Test
    fun firstLaunchShowsTheAgreementAndAgreeingOpensLogin() {
        val splash = AppRun.launch()
        // takeIf gives null until the dialog view is visible, so the block yields the view only
        // once the agreement shows; the view found is not used further.
        val overlay = AppRun.waitFor("the agreement") { splash.findViewById<View>(R.id.dialog).takeIf { it.visibility == View.VISIBLE } }
        AppRun.click(splash.findViewById(R.id.agree))
        assertEquals(LoginActivity::class.java, AppRun.next().javaClass)
    }

    @Test
    fun loginOpensTheCustomersMainScreen() {
        AppRun.account("13800000001")
        assertEquals(MainActivity::class.java, AppRun.signIn("13800000001").javaClass)
    }

    @Test
    fun registerWithTheSmsCodeAndTheProfileOpensTheCustomersMainScreen() {
        AppRun.click(loginScreen().findViewById(R.id.register))
        val register = AppRun.next("the register screen")
        type(register, R.id.phone to "13800000002")
        AppRun.click(register.findViewById(R.id.get_code))
        // The code is read from the server's record for this phone, as the user would read it from
        // the SMS.
        val code = AppRun.waitFor("the sms code") { Server.lastSmsCode("13800000002") }
        type(register, R.id.code to code, R.id.pwd to "secret2", R.id.pwd2 to "secret2")
        AppRun.click(register.findViewById(R.id.next))
        val profile = AppRun.next("the profile step") as ImproveInformationActivity

        AppRun.click(profile.findViewById(R.id.head))
        // Clicking the avatar starts the picker for a result, and its intent is kept to answer it
        // below; Robolectric also queues the same start among plain started activities, and the
        // next line removes it there.
        val picker = shadowOf(profile).nextStartedActivityForResult
        shadowOf(profile).nextStartedActivity // the picker, which the result below answers
        // Three known bytes, so the uploaded copy can be compared byte for byte at the end.
        val photo = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val picked = LocalMedia().apply { setPath(photo.path); setCompressPath(photo.path); setCompressed(true) }
        // putIntentResult packs the picked media into the result intent, and receiveResult hands
        // it to the profile screen as the answer to the picker's request, with RESULT_OK.
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(picked)))
        AppRun.waitFor("the avatar upload") { profile.photo_path.isNotEmpty() }
        AppRun.click(profile.findViewById(R.id.jr))
        AppRun.click(profile.findViewById(R.id.day))
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish))
        AppRun.click(profile.findViewById(R.id.yhxy))
        type(profile, R.id.name to "Lily")
        AppRun.click(profile.findViewById(R.id.logo_in))

        assertEquals(MainActivity::class.java, AppRun.next("the main screen").javaClass)
        val user = Server.state.users.single { it.phone == "13800000002" }
        // The account must hold the nickname typed, the sex value the profile sends, and the
        // password from the register step.
        assertEquals(listOf("Lily", "2", "secret2"), listOf(user.nickName, user.sex, user.password))
        // The photo URL is cut after '.example/' to get the key the server stored the upload
        // under, and the stored bytes must equal the temp file's.
        assertArrayEquals(photo.readBytes(), Server.state.files[user.photo.substringAfter(".example/")])
    }

    @Test
    fun aWrongPasswordShowsTheServersInfoAndAProviderGetsTheProvidersMainScreen() {
        val token = AppRun.account("13800000003")["token"].asString
        val apply = AppRun.post("Api/Server/applyServer", "token" to token, "audit_video" to "http://media-bucket.example/a.mp4",
            "skill_video" to "http://media-bucket.example/s.mp4")
        assertEquals(apply.toString(), 1, apply["status"].asInt)
        val login = loginScreen()
        type(login, R.id.phone to "13800000003", R.id.pwd to "wrong11")
        AppRun.click(login.findViewById(R.id.logo_in))
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        // After the refusal no activity has been started and the login screen is still open, so
        // the retry below uses the same screen.
        assertNull(shadowOf(AppRun.app).nextStartedActivity)
        assertFalse(login.isFinishing)

        type(login, R.id.pwd to "secret1")
        AppRun.click(login.findViewById(R.id.logo_in))
        // The right password now opens MainActivity2, the screen for an account with an accepted
        // provider application, instead of MainActivity.
        assertEquals(MainActivity2::class.java, AppRun.next("the main screen").javaClass)
    }

    @Test
    fun aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() {
        AppRun.account("13800000004")
        val login = loginScreen()
        AppRun.click(login.findViewById(R.id.forget))
        val forget = AppRun.next("the reset screen")
        type(forget, R.id.phone to "13800000004")
        AppRun.click(forget.findViewById(R.id.get_code))
        val code = AppRun.waitFor("the sms code") { Server.lastSmsCode("13800000004") }
        type(forget, R.id.code to code, R.id.pwd to "newpass4", R.id.pwd2 to "newpass4")
        AppRun.click(forget.findViewById(R.id.logo_in))
        // The reset screen finishing shows the new password was accepted; the earlier login screen
        // is then used again.
        AppRun.waitFor("the reset") { forget.isFinishing }

        type(login, R.id.phone to "13800000004", R.id.pwd to "newpass4")
        AppRun.click(login.findViewById(R.id.logo_in))
        assertEquals(MainActivity::class.java, AppRun.next("the main screen").javaClass)
    }

    @Test
    fun relaunchWhileLoggedInGoesStraightToTheMainScreen() {
        AppRun.account("13800000005")
        AppRun.signIn("13800000005")
        val splash = AppRun.launch()
        assertEquals(MainActivity::class.java, AppRun.next("the main screen").javaClass)
        assertTrue(splash.findViewById<View>(R.id.dialog).visibility != View.VISIBLE)
    }

    @Test
    fun registrationRefusesATakenPhoneAndAWrongSmsCode() {
        AppRun.account("13800000006")
        AppRun.click(loginScreen().findViewById(R.id.register))
        val register = AppRun.next("the register screen")
        type(register, R.id.phone to "13800000006")
        AppRun.click(register.findViewById(R.id.get_code))
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }
        // After a refused number get_code must stay enabled, so a second number can be tried on
        // the same screen.
        assertTrue(register.findViewById<View>(R.id.get_code).isEnabled)

        type(register, R.id.phone to "13800000007")
        AppRun.click(register.findViewById(R.id.get_code))
        AppRun.settled() // the app has the reply that the code was sent
        val code = Server.lastSmsCode("13800000007")!!
        // Appending a digit makes the code wrong for certain, e.g. 1234 becomes 12340; the
        // passwords match, so only the code is at fault.
        type(register, R.id.code to code + "0", R.id.pwd to "secret7", R.id.pwd2 to "secret7")
        AppRun.click(register.findViewById(R.id.next))
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertNull(shadowOf(AppRun.app).nextStartedActivity)
    }

    /** Launches the app and accepts the agreement; returns the login screen. */
    private fun loginScreen(): Activity {
        val splash = AppRun.launch()
        AppRun.waitFor("the agreement") { splash.findViewById<View>(R.id.dialog).visibility == View.VISIBLE }
        AppRun.click(splash.findViewById(R.id.agree))
        return AppRun.next("the login screen")
    }

    /**
     * Sets each id's EditText text directly, without key events; an id not on the screen gives
     * null and fails the test.
     */
    private fun type(screen: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
}
