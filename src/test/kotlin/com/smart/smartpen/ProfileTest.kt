/*
 * Checks the "me" tab's profile screens: editing the profile, messages, points, the article pages
 * and the web page. Each test starts logged out; all but p4 log in, open the tab, tap a row and
 * take the activity it started. They then poll until the expected text, profile value or WebView
 * load appears. The avatar change skips the picture selector's gallery by calling its result
 * listener with an already cropped file.
 */
package com.smart.smartpen

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.github.gzuliyujiang.wheelpicker.AddressPicker
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.smart.base.account.AccountManager
import com.smart.smartpen.ui.splash.SplashActivity
import com.smart.smartpen.ui.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.time.Duration

/** A9, P1–P4: profile edit, messages, points, articles, web page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class ProfileTest {
    @get:Rule
    val ui = createEmptyComposeRule()

    @Before
    fun reset() {
        TestApp.server
        TestApp.logout()
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if the tree holds
     * none.
     */
    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /**
     * Throws when the activity holds no WebView, failing the test at that point.
     */
    private fun Activity.webView() = webView(window.decorView)!!

    @Test
    fun a9_editProfile() {
        val tel = TestApp.login()
        meTab()
        ui.tap("个人资料", scroll = true)
        startedActivity()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the picker takes taps 600 ms after the clock's start
        ui.tap("更新头像")
        assertEquals(PictureSelectorSupporterActivity::class.java.name, nextStarted())
        // the picker's gallery needs a media store: hand back what it gives once a picture is picked and cropped
        val cut = File(RuntimeEnvironment.getApplication().cacheDir, "cut.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Hands back one item whose cutPath is a 3-byte file, as if it had been picked and
        // cropped; the last assertion checks the uploaded avatar has those 3 bytes.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { cutPath = cut.path }))
        ui.until { AccountManager.get().profile().pic.isNotEmpty() }
        ui.tap("昵称")
        // Types into the first text field of the nickname dialog.
        ui.type(0, "小红")
        ui.tap("确定")
        ui.until { AccountManager.get().profile().nickname == "小红" }
        ui.tap("性别")
        ui.tap("女")
        ui.until { AccountManager.get().profile().gender == "女" }
        ui.tap("生日")
        (ShadowDialog.getLatestDialog() as DatePicker).pick(1995, 3, 8)
        ui.tap("所在城市")
        (ShadowDialog.getLatestDialog() as AddressPicker).pick("浙江省", "杭州市")
        ui.until { AccountManager.get().profile().address.isNotEmpty() }
        // Logs in again on the server with the test account's number, so the profile is checked as
        // the server stored it rather than the app's copy.
        val p = serverLogin(tel, "pw123456")
        // The picked birthday is stored with unpadded month and day, and the city joins province
        // and city with no separator.
        assertEquals(listOf("小红", "女", "1995-3-8", "浙江省杭州市"), listOf(p["nichen"], p["gender"], p["birthday"], p["address"]))
        assertEquals(AccountManager.get().profile().pic, p["pic"])
        assertEquals(3, URL(p["pic"] as String).readBytes().size)
    }

    @Test
    fun p1_messages() {
        val tel = TestApp.login()
        meTab()
        ui.tap("消息通知", scroll = true)
        startedActivity()
        // The welcome message quotes the phone number that login registered.
        ui.until { ui.shows("欢迎注册，账号 $tel 已创建") }
    }

    @Test
    fun p2_points() {
        TestApp.login()
        meTab()
        // The tapped "10" is the points figure on the tab, opening the points page with its
        // registration entry.
        ui.tap("10")
        startedActivity()
        ui.until { ui.shows("注册奖励") }
        assertTrue(ui.shows("+10"))
    }

    @Test
    fun p3_articles() {
        TestApp.login()
        for ((row, text) in listOf("关于我们" to "智能笔配套应用", "用户协议" to "欢迎使用本应用", "隐私政策" to "本应用只保存")) {
            // Reopens the tab on each pass because the previous article opened a page on top of
            // it.
            meTab()
            ui.tap(row, scroll = true)
            val page = startedActivity()
            // Articles are loaded as HTML data with a base URL, so the shadow's last loaded data
            // is searched for the expected text.
            ui.until { shadowOf(page.webView()).lastLoadDataWithBaseURL?.data?.contains(text) == true }
        }
    }

    @Test
    fun p4_webPage() {
        // Runs without logging in; the splash activity only serves as the context that starts the
        // web page.
        val splash = open(SplashActivity::class.java)
        val url = "http://127.0.0.1:${TestApp.server.port()}/img/2b50c8.png"
        WebActivity.start(splash, url)
        val web = startedActivity()
        assertEquals(WebActivity::class.java, web.javaClass)
        // The page loads the URL itself rather than HTML data, so the shadow's last loaded URL
        // must equal it.
        ui.until { shadowOf(web.webView()).lastLoadedUrl == url }
    }
}
