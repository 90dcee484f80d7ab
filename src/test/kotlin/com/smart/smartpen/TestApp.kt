package com.smart.smartpen

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import com.smart.base.account.AccountManager
import com.smart.server.Server
import com.smart.smartpen.api.account.login
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** The backend replacement, started once in-process; the app's HTTP client is pointed at it. */
object TestApp {
    val server: Server by lazy {
        Server.start(0).also { System.setProperty("smartpen.server", "127.0.0.1:${it.port()}") }
    }

    private var users = 0

    /** A new account on the server, logged in through the app's own login call. */
    fun login(): String {
        val tel = "1380000%04d".format(++users)
        server.store().addUser(tel, "pw123456")
        val ret = runBlocking { login(tel, "pw123456") }
        AccountManager.get().onLogin(ret.data!!)
        return tel
    }

    fun logout() = AccountManager.get().logout()

    /** Each test gets a new data folder in the same process, but FileProvider keeps the roots it first read: cleared, so shares resolve in this test's folder. */
    fun clearFileRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /** Runs what is queued on the main looper, waiting a little for work on other threads (the server). */
    fun idle(until: () -> Boolean = { true }) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(25)
        }
    }

    /** Runs the main looper with its clock moving (the app's delays), Compose settling, until the condition holds. */
    fun waitFor(compose: ComposeTestRule, until: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.waitForIdle()
            if (until()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** The next activity the app starts, waited for. */
    fun nextStarted(compose: ComposeTestRule): Intent {
        var next: Intent? = null
        waitFor(compose) { next = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity; next != null }
        return next!!
    }
}
