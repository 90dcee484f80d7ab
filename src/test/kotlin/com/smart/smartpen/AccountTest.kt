package com.smart.smartpen

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.smart.base.account.AccountManager
import com.smart.smartpen.ui.account.AccountActivity
import com.smart.smartpen.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A phone's screen (Robolectric's default one is smaller than the account screens). */
internal const val PHONE = "w400dp-h860dp-xxhdpi"

private val opened = mutableListOf<ActivityController<*>>()

/** Opens an activity in front of the user; the ones opened before are closed (their screens leave the test's view). */
internal fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
    opened.filter { it.get().application === RuntimeEnvironment.getApplication() } // not a finished test's
        .forEach { runCatching { it.pause().stop().destroy() } }
    opened.clear()
    return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
}

/** Opens the activity the app asked for last, from the Intent the app built. */
internal fun startedActivity(): Activity {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

internal fun nextStarted(): String? =
    shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

/** A logged-in MainActivity showing its Me tab. */
internal fun meTab(): MainActivity {
    val main = open(MainActivity::class.java)
    TestApp.idle()
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_me
    TestApp.idle()
    return main
}

/**
 * Robolectric draws no window, and a Compose dialog's content lays itself out again in its draw pass
 * (after a text field takes focus, say): draw the dialogs shown, so Compose can get idle.
 */
internal fun ComposeTestRule.settleDialogs() = repeat(3) {
    mainClock.advanceTimeByFrame()
    shadowOf(Looper.getMainLooper()).idle()
    ShadowDialog.getShownDialogs().filter { it.isShowing }
        .forEach { it.window!!.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) }
}

/** Runs the app until cond holds (work on the server's threads included), or fails. */
internal fun ComposeTestRule.until(cond: () -> Boolean) {
    repeat(200) {
        settleDialogs()
        waitForIdle()
        if (cond()) return
        Thread.sleep(25)
    }
    fail("timed out")
}

internal fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

/** Taps what shows text, once it is shown and no loading covers it (scrolling to it where the screen scrolls). */
internal fun ComposeTestRule.tap(text: String, scroll: Boolean = false) {
    until { !shows("正在加载...") && onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(hasText(text) and hasClickAction()).onLast().apply { if (scroll) performScrollTo() }.performClick()
}

/** The clickable things that show no text: icons and pictures (the splash arrow, the agreement tick, ...). */
internal fun ComposeTestRule.bare() = onAllNodes(hasClickAction() and !hasSetTextAction() and
        SemanticsMatcher("no text, no role") {
            !it.config.contains(SemanticsProperties.Text) && !it.config.contains(SemanticsProperties.Role)
        })

/** Types into the n-th text field of the screen. */
internal fun ComposeTestRule.type(n: Int, text: String) {
    settleDialogs()
    onAllNodes(hasSetTextAction())[n].performTextInput(text)
}

/** The screens where the four SMS code digits go in one box each. */
internal fun ComposeTestRule.typeCode(code: String) = code.forEachIndexed { i, c -> type(i, "$c") }

internal fun serverLogin(tel: String, psw: String) =
    TestApp.server.store().handle("login.php", mapOf("tel" to tel, "psw" to psw)) as Map<*, *>

/** A1–A8: one-tap fallback, phone check, login, register, forgotten/changed password, delete account, log out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class AccountTest {
    @get:Rule
    val ui = createEmptyComposeRule()

    private val store get() = TestApp.server.store()

    @Before
    fun reset() {
        TestApp.server
        TestApp.logout()
    }

    /** The check screen, reached from the splash arrow (A1): types the phone and taps 下一步. */
    private fun check(tel: String) {
        open(SplashActivity::class.java)
        ui.bare().onLast().performClick()
        startedActivity()
        ui.type(0, tel)
        ui.tap("下一步")
    }

    @Test
    fun a1_splashArrowFallsBackToPhoneLogin() {
        open(MainActivity::class.java)
        val splash = startedActivity()
        assertEquals(SplashActivity::class.java.name, splash.javaClass.name)
        ui.bare().onLast().performClick()
        ui.waitForIdle()
        assertEquals(AccountActivity::class.java.name, nextStarted())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun a2_checkPhoneBehindAgreement() {
        val known = newTel()
        store.addUser(known, "pw1")
        check("12345")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        ui.onAllNodes(hasSetTextAction())[0].performTextClearance()
        ui.type(0, known)
        ui.bare().onLast().performClick() // unticks the agreement
        ui.tap("下一步")
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast())
        ui.bare().onLast().performClick()
        ui.tap("下一步")
        ui.until { ui.shows("账号密码登录") }

        val fresh = newTel()
        check(fresh)
        ui.until { ui.shows("创建账号") && store.smsCode(fresh) != null }
    }

    @Test
    fun a3_loginWithPassword() {
        val tel = newTel()
        store.addUser(tel, "pw123")
        check(tel)
        ui.until { ui.shows("账号密码登录") }
        ui.type(1, "wrong")
        ui.tap("登录")
        ui.until { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertFalse(AccountManager.get().isLogin())
        ui.onAllNodes(hasSetTextAction())[1].performTextClearance()
        ui.type(1, "pw123")
        ui.tap("登录")
        ui.until { AccountManager.get().isLogin() }
        assertEquals(MainActivity::class.java.name, nextStarted())
        // the token the app keeps is the one the server handed out
        store.handle("xx.php", mapOf("token" to AccountManager.get().token))
        assertEquals(tel, AccountManager.get().profile().tel)
    }

    @Test
    fun a4_registerWithCodeAndFirstProfile() {
        val tel = newTel()
        check(tel)
        ui.until { ui.shows("创建账号") && store.smsCode(tel) != null }
        val code = store.smsCode(tel)
        ui.typeCode(((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        ui.tap("完成注册")
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        ui.typeCode(code)
        ui.tap("完成注册")
        ui.until { ui.shows("设置密码") }
        ui.type(0, "newpw1")
        ui.type(1, "newpw1")
        ui.tap("确认设置")
        ui.until { ui.shows("上传头像") }
        ui.type(0, "小明")
        ui.tap("确认设置")
        ui.until { ui.shows("设置性别") }
        ui.bare()[0].performClick() // the first picture is 女
        ui.until { AccountManager.get().profile().gender == "女" }
        ui.tap("确认设置")
        ui.tap("激活智能笔")
        val main = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("active", false))
        val p = serverLogin(tel, "newpw1")
        assertEquals("小明", p["nichen"])
        assertEquals("女", p["gender"])
    }

    @Test
    fun a5_forgotPassword() {
        val tel = newTel()
        store.addUser(tel, "old")
        check(tel)
        ui.tap("忘记密码？")
        ui.until { ui.shows("找回密码") && store.smsCode(tel) != null }
        ui.typeCode(store.smsCode(tel))
        ui.tap("重置密码")
        ui.until { ui.shows("提交") }
        ui.type(0, "fresh1")
        ui.type(1, "fresh1")
        ui.tap("提交")
        ui.tap("进入首页")
        ui.until { AccountManager.get().isLogin() }
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertEquals(tel, serverLogin(tel, "fresh1")["tel"])
    }

    @Test
    fun a6_changePasswordFromMe() {
        val tel = TestApp.login()
        meTab()
        ui.tap("修改密码", scroll = true)
        startedActivity()
        ui.until { ui.shows("输入验证码") && store.smsCode(tel) != null }
        ui.typeCode(store.smsCode(tel))
        ui.tap("下一步")
        ui.until { ui.shows("提交") }
        ui.type(0, "changed1")
        ui.type(1, "changed2")
        ui.tap("提交")
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast())
        ui.onAllNodes(hasSetTextAction())[1].performTextClearance()
        ui.type(1, "changed1")
        ui.tap("提交")
        ui.until { ui.shows("进入首页") }
        assertEquals(tel, serverLogin(tel, "changed1")["tel"])
    }

    @Test
    fun a7_deleteAccountFromMe() {
        val tel = TestApp.login()
        meTab()
        ui.tap("注销账号", scroll = true)
        startedActivity()
        ui.tap("注销账号")
        startedActivity()
        ui.until { ui.shows("注销账号验证") && store.smsCode(tel) != null }
        ui.typeCode(store.smsCode(tel))
        ui.tap("下一步")
        ui.until { !AccountManager.get().isLogin() }
        assertEquals(SplashActivity::class.java.name, nextStarted())
        assertEquals(0L, (store.handle("isreg.php", mapOf("tel" to tel)) as Map<*, *>)["state"].toString().toLong())
    }

    @Test
    fun a8_logoutFromMe() {
        TestApp.login()
        meTab()
        ui.tap("退出当前账号", scroll = true)
        ui.tap("确定")
        ui.until { !AccountManager.get().isLogin() }
        assertEquals(SplashActivity::class.java.name, nextStarted())
    }
}

private var phones = 0

/** A phone number no test has used yet in this run. */
internal fun newTel() = "13970%06d".format(++phones)
