/*
 * Tests MainActivity's home, file and AI tabs under Robolectric against TestApp's in-process
 * server, with the pen simulated by PenSimulator. Each test first seeds the server directly
 * through store.handle (notes, drawings, a bound pen), then launches MainActivity, waits for
 * Compose text to appear and acts on it. Results are checked by popping the next started activity
 * from the shadow application, by reading the navigation host's current fragment, or by querying
 * the server store again. Before each test the pen is disconnected and the simulator reset, and
 * after each test the one scenario is closed. Dialog steps need the main clock's autoAdvance
 * turned off and frames() driving layout, which penCardConnectViewRename does.
 */
package com.smart.smartpen

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.assertTextEquals
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import com.galvero.pen.DPenCtrl
import com.galvero.pen.PenSimulator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.smart.base.account.AccountManager
import com.smart.smartpen.api.account.login
import com.smart.smartpen.ui.ai.audio.AiAudioActivity
import com.smart.smartpen.ui.ai.view.AiViewActivity
import com.smart.smartpen.ui.ben.BenActivity
import com.smart.smartpen.ui.device.DeviceActivity
import com.smart.smartpen.ui.draw.DrawActivity
import com.smart.smartpen.ui.editor.EditorActivity
import com.smart.smartpen.ui.pen.PenActivity
import com.smart.smartpen.ui.rili.RiliActivity
import com.smart.smartpen.ui.tab.file.FileFragment
import com.smart.smartpen.ui.tab.index.IndexFragment
import com.smart.smartpen.ui.zoom.ZoomActivity
import com.weldavex.lib_pen.PenControlFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** H1–H6, F1, T1 and S1's store tab: the tabs as MainActivity shows them to a logged-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class HomeTest {
    /**
     * An empty rule: MainActivity is started by ActivityScenario, and the rule only queries
     * whichever Compose hierarchy that activity shows.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Nullable so that close() does nothing when a test fails before launch().
     */
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * Matches nodes with no Text, which picks out icon-only buttons among the clickable nodes.
     */
    private val noText = SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)

    @Before
    fun reset() {
        TestApp.server
        // The pen is disconnected and the main looper drained before the simulator reset, so work
        // the disconnect posts has run before the next test's pen state is set.
        PenControlFactory.get().btDisconnect()
        shadowOf(Looper.getMainLooper()).idle()
        PenSimulator.reset()
    }

    @After
    fun close() {
        scenario?.close()
    }

    @Test
    fun bannerAndHeader() {
        TestApp.login()
        launch()
        waitText("用笔书写，自动保存到手机")
        assertEquals(2, compose.onAllNodesWithText("智能笔").fetchSemanticsNodes().size) // title + pen card
        val pager = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
        // The pager's first clickable child is the banner now shown; the first banner links to the
        // shop.
        pager.onChildren().filter(hasClickAction()).onFirst().performClick()
        // started() pops one intent, so each check consumes it and a later null means nothing new
        // was started.
        assertEquals("https://shop.example/", started()?.dataString)
        // three seconds later the pager shows the second banner, which has no link
        compose.mainClock.advanceTimeBy(3500)
        pager.onChildren().filter(hasClickAction()).onFirst().performClick()
        // No intent: tapping a banner without a link starts nothing.
        assertNull(started())
    }

    @Test
    fun menu() {
        TestApp.login()
        launch()
        waitText("我的本子")
        // Each label must start its own activity; popping after every click keeps one label's
        // intent from being read for the next.
        mapOf("AI绘画" to AiAudioActivity::class.java, "提醒" to RiliActivity::class.java, "我的本子" to BenActivity::class.java)
            .forEach { (label, target) ->
                compose.onNodeWithText(label).performClick()
                assertEquals(target.name, started()?.component?.className)
            }
        // 笔记 starts no activity and switches to the file tab instead, hence the fragment check.
        compose.onNodeWithText("笔记").performClick()
        compose.waitForIdle()
        assertTrue(tab() is FileFragment)
    }

    @Test
    fun addPenWhenNotBound() {
        TestApp.login()
        launch()
        waitText("还没有绑定智能笔")
        // header icons: search, then add (shown while no pen is bound)
        compose.onAllNodes(hasClickAction() and noText)[1].performClick()
        assertEquals(DeviceActivity::class.java.name, started()?.component?.className)
    }

    /** A bound user's scan leaves another pen in range alone. */
    @Test
    fun penCardIgnoresOtherPen() {
        // The server binds PEN-01 at MAC 02:00:00:00:00:01, while the simulator offers a pen with
        // a different name and MAC.
        bindPen()
        PenSimulator.setPen("PEN-02", "02:00:00:00:00:02")
        launch()
        // Six seconds lets the scan run out; the connection must still be down afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        compose.waitForIdle()
        assertFalse(PenControlFactory.get().isConnected())
    }

    @Test
    fun penCardConnectViewRename() {
        val tel = bindPen()
        // No pen in range, so the card's first scan ends in 未连接.
        PenSimulator.setPen(null, null)
        launch()
        waitText("连接中…")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // the scan finds no pen
        waitText("未连接")
        PenSimulator.setPen("PEN-01", "02:00:00:00:00:01")
        compose.onNodeWithText("连接").performClick()
        waitText("查看")
        waitText("电量：80%")
        compose.onNodeWithText("查看").performClick()
        assertEquals(PenActivity::class.java.name, started()?.component?.className)

        // while the dialog shows, frames are advanced (and its window laid out) by hand
        compose.mainClock.autoAdvance = false
        // The rename icon is found from the pen name: up to its parent, then that parent's first
        // clickable child without text.
        compose.onNodeWithText("PEN-01", useUnmergedTree = true).onParent().onChildren()
            .filter(hasClickAction() and noText).onFirst().performClick()
        frames { has("请输入设备名称") }
        val field = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))
        // Clearing the field tests the empty-name refusal before a real name is sent.
        field.assertTextEquals("PEN-01").performTextReplacement("")
        compose.onNodeWithText("确定").performClick()
        frames { ShadowToast.getTextOfLatestToast() == "设备名称不能为空" } // refused, nothing sent
        assertEquals("PEN-01", serverProfile(tel)["sbname"])
        field.performTextReplacement("Desk pen")
        compose.onNodeWithText("确定").performClick()
        // The card shows the new name in capitals, and the dialog has closed.
        frames { has("DESK PEN") && !has("请输入设备名称") }
        compose.mainClock.autoAdvance = true
        assertEquals("Desk pen", serverProfile(tel)["sbname"])
    }

    @Test
    fun offlineNotesSyncAndDelete() {
        bindPen()
        // One offline stroke on page 5 stored in the pen, so the card offers 同步 after connecting.
        PenSimulator.storeOffline(5, 500, 100f, 100f, 400f, 300f, 800f, 900f)
        launch()
        waitText("共有", substring = true)
        compose.onNodeWithText("同步").performClick()
        TestApp.idle { page(5)["jsonUrl"].toString().startsWith("http") }
        assertTrue(page(5)["jsonUrl"].toString().startsWith("http")) // the page's strokes uploaded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitForIdle()
        assertEquals(0, compose.onAllNodesWithText("共有", substring = true).fetchSemanticsNodes().size)
        // After a sync the pen reports no offline notes left.
        assertEquals(0, DPenCtrl.getInstance().offlineAvailableCnt)

        // a second batch, then deleted instead of synced
        PenControlFactory.get().btDisconnect()
        PenSimulator.storeOffline(6, 500, 100f, 100f, 400f, 300f)
        waitText("连接")
        compose.onNodeWithText("连接").performClick()
        waitText("共有", substring = true)
        compose.onNodeWithText("删除").performClick()
        waitText("确定要删除离线笔记吗？")
        compose.onNodeWithText("确定").performClick()
        compose.waitForIdle()
        assertEquals(0, compose.onAllNodesWithText("共有", substring = true).fetchSemanticsNodes().size)
        assertEquals(0, DPenCtrl.getInstance().offlineAvailableCnt)
        // An empty jsonUrl shows the deleted batch never reached the server.
        assertEquals("", page(6)["jsonUrl"]) // not uploaded
    }

    @Test
    fun notesByDayWithLoadMore() {
        TestApp.login()
        // Twenty-five notes; ids[0] belongs to note 1, which must be the id sent to the editor.
        val ids = (1..25).map { addNote("note $it") }
        launch()
        waitText("note 25")
        // note 5 is not in the first load, so the list pages, and scrolling to its end makes it
        // load the rest.
        assertEquals(0, compose.onAllNodesWithText("note 5").fetchSemanticsNodes().size)
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToIndex(3)
        waitText("note 1")
        compose.onNodeWithText("note 1").performScrollTo().performClick()
        val intent = started()!!
        assertEquals(EditorActivity::class.java.name, intent.component?.className)
        assertEquals(ids[0], intent.getStringExtra("id"))
    }

    @Test
    fun firstDotOpensDrawScreen() {
        bindPen()
        launch()
        waitText("查看")
        // A DOWN dot while on the home screen opens DrawActivity for page 7; the MOVE dot after it
        // must not start a second one.
        PenSimulator.dot(7, 300f, 400f, PenSimulator.DOWN, 500)
        shadowOf(Looper.getMainLooper()).idle()
        val intent = started()!!
        assertEquals(DrawActivity::class.java.name, intent.component?.className)
        assertEquals(7, intent.getIntExtra("currentPage", 0))
        PenSimulator.dot(7, 310f, 410f, PenSimulator.MOVE, 500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(started())
    }

    @Test
    fun storeTabOpensBrowser() {
        TestApp.login()
        launch()
        waitText("我的本子")
        // The store tab is a View item of the bottom navigation, found by its title and clicked on
        // the main thread.
        scenario!!.onActivity {
            val menu = it.findViewById<BottomNavigationView>(R.id.nav_view).menu
            val item = (0 until menu.size()).map(menu::getItem).first { i -> i.title == "耗材" }
            it.findViewById<View>(item.itemId).performClick()
        }
        compose.waitForIdle()
        val intent = started()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://store.example", intent.dataString)
        // The store item only opens the browser; the selection stays on the index tab, checked
        // both as fragment and as nav item.
        assertTrue(tab() is IndexFragment)
        scenario!!.onActivity { assertEquals(R.id.navigation_index, it.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId) }
    }

    @Test
    fun fileTabNotesAudioPictures() {
        TestApp.login()
        (1..25).forEach { addNote("note $it") }
        // An image served by the test server, also used as the recording's url so both can be
        // checked.
        val img = "http://127.0.0.1:${TestApp.server.port()}/img/4a90d9.png"
        // The audio field is a JSON list holding one recording, which the 录音 filter should list as
        // rec one.
        val audio = """[{"url":"$img","name":"rec one","duration":"3","content":"","length":"","stamp":"2025-01-02 10:00:00"}]"""
        store.handle("addsave.php", auth("title" to "photo", "pic" to img, "url" to audio))
        launch()
        scenario!!.onActivity { it.findViewById<View>(R.id.navigation_file).performClick() }
        waitText("photo")
        // note 1 is not on the first page; scrolling to index 1 loads page 2.
        assertEquals(0, compose.onAllNodesWithText("note 1").fetchSemanticsNodes().size)
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToIndex(1)
        waitText("note 1") // page 2

        compose.onNodeWithText("录音").performClick()
        waitText("rec one")
        compose.onNodeWithText("图片").performClick()
        // Icons may arrive after the filter switch, so the test waits for any text-free clickable
        // node before tapping the first.
        compose.waitUntil(10_000) { compose.onAllNodes(hasClickAction() and noText).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasClickAction() and noText).onFirst().performClick()
        val intent = started()!!
        assertEquals(ZoomActivity::class.java.name, intent.component?.className)
        assertEquals(img, intent.getStringExtra("url"))
    }

    @Test
    fun aiTabByTypeWithPaging() {
        TestApp.login()
        val img = "http://127.0.0.1:${TestApp.server.port()}/img/7ed321.png"
        // The sketch drawing is added before the twenty voice drawings, so with the newest first
        // it lands on page 2.
        store.handle("aidraw.php", auth("content" to "sketch cat", "pic" to img))
        (1..20).forEach { store.handle("yyaidraw.php", auth("content" to "voice $it")) }
        launch()
        scenario!!.onActivity { it.findViewById<View>(R.id.navigation_ai).performClick() }
        waitText("voice 20")
        // The first page holds only voice drawings; the sketch, still without a picture, shows
        // 正在生成... when loaded.
        assertEquals(0, compose.onAllNodesWithText("正在生成...").fetchSemanticsNodes().size)
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToIndex(20)
        waitText("正在生成...") // the sketch drawing, on page 2, its picture not made yet
        compose.onNodeWithText("正在生成...").performScrollTo().performClick()
        val intent = started()!!
        assertEquals(AiViewActivity::class.java.name, intent.component?.className)
        assertEquals("sketch cat", intent.getStringExtra("content"))
        assertEquals(img, intent.getStringExtra("pic"))

        // The AI 手绘 filter must show the sketch and no voice drawing.
        compose.onNodeWithText("AI 手绘").performClick()
        waitText("正在生成...")
        assertEquals(0, compose.onAllNodesWithText("voice", substring = true).fetchSemanticsNodes().size)
    }

    // ---- helpers ----

    private val store get() = TestApp.server.store()

    /**
     * Later pairs replace earlier keys in the map sum, so a caller's uid or token would override
     * the profile's.
     */
    private fun auth(vararg kv: Pair<String, String>): Map<String, String> {
        val p = AccountManager.get().profile()
        return mapOf("uid" to p.uid, "token" to p.token) + kv
    }

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Polls for up to ten seconds; on failure the whole semantics tree is printed before the error
     * is rethrown.
     */
    private fun waitText(text: String, substring: Boolean = false) {
        try {
            compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
        } catch (e: Throwable) {
            println(compose.onRoot().printToString())
            throw e
        }
    }

    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Advances frames by hand while a dialog shows: Robolectric never draws a dialog's window, which is where
     * Compose lays out its changes, so that is done here.
     */
    private fun frames(until: () -> Boolean) {
        // 400 rounds of one frame plus 16 ms of looper time and a 10 ms sleep; if the condition
        // never holds, the tree is printed in the failure.
        repeat(400) {
            compose.mainClock.advanceTimeByFrame()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            val windows = WindowManagerGlobal.getInstance()
            // Every window root is laid out, including the dialog's, which is the one Robolectric
            // would not lay out itself.
            windows.viewRootNames.forEach { (windows.getRootView(it) as? ViewGroup)?.let(::layOut) }
            if (until()) return
            Thread.sleep(10)
        }
        throw AssertionError(compose.onRoot().printToString())
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun layOut(v: ViewGroup): Unit = (0 until v.childCount).map(v::getChildAt).forEach {
        // Recursion stops at the first Compose root on each branch, since measureAndLayoutForTest
        // handles everything under it.
        if (it is ViewRootForTest) it.measureAndLayoutForTest() else if (it is ViewGroup) layOut(it)
    }

    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * The fragment is read inside onActivity on the main thread and handed out through the
     * captured variable.
     */
    private fun tab(): Any? {
        var f: Any? = null
        scenario!!.onActivity {
            val host = it.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
            f = host.childFragmentManager.primaryNavigationFragment
        }
        return f
    }

    /** A logged-in user whose pen PEN-01 is bound on the server (logged in again so the profile holds it), Bluetooth allowed. */
    private fun bindPen(): String {
        // TestApp.login() returns the phone number, which the second login and serverProfile reuse
        // with the fixed password.
        val tel = TestApp.login()
        store.handle("addsb.php", auth("mac" to "02:00:00:00:00:01", "name" to "PEN-01"))
        // The pen is bound after the first login, so logging in again is what brings the binding
        // into the local profile.
        AccountManager.get().onLogin(runBlocking { login(tel, "pw123456") }.data!!)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH"
        )
        return tel
    }

    @Suppress("UNCHECKED_CAST")
    private fun serverProfile(tel: String) = store.handle("login.php", mapOf("tel" to tel, "psw" to "pw123456")) as Map<String, Any?>

    @Suppress("UNCHECKED_CAST")
    private fun page(p: Int) = (store.handle("mynote_detail.php", auth("pid" to "2", "page" to "$p")) as Map<String, Any?>)["page"] as Map<String, Any?>

    @Suppress("UNCHECKED_CAST")
    private fun addNote(title: String) = (store.handle("addsave.php", auth("title" to title, "summary" to "$title text")) as Map<String, Any?>)["id"] as String
}
