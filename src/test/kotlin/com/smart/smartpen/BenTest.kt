/*
 * Tests the notebook screen against TestApp's server: the notebook lists it shows, the
 * activation-code dialog, deleting a notebook, and opening a saved page. Most steps go through the
 * compose rule. The code dialog, however, is worked by enterCode with the rule's clock stopped. In
 * that mode, frames steps the app one frame at a time, and roots and node walk the window views
 * and their semantics trees directly. myNotebooks reads the server's owned-product list for the
 * current token, to check what was stored.
 */
package com.smart.smartpen

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.children
import java.time.Duration
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import com.smart.base.account.AccountManager
import com.smart.smartpen.ui.ben.BenActivity
import com.smart.smartpen.ui.view2.View2Activity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** B1-B2: my notebooks, the activation code, deleting, browsing a notebook's pages. */
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class BenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the token belongs to the login made in setUp.
     */
    private val fields get() = mapOf("token" to AccountManager.get().token)

    @Before
    fun setUp() {
        TestApp.server
        TestApp.logout()
        TestApp.login()
    }

    /** B1: the lists from the server, an empty and a wrong activation code refused, a notebook deleted. */
    @Test
    fun notebooks() {
        ActivityScenario.launch<BenActivity>(Intent(app, BenActivity::class.java))
        // Waiting for exactly one A5笔记本 ensures the lists have loaded before the 手写板 count is
        // checked.
        compose.waitUntil(5000) { count("A5笔记本") == 1 }
        assertEquals(2, count("手写板")) // mine (myproduct.php) and on offer (product.php)

        // An empty code and a wrong code must each be refused with their own toast, and the owned
        // list must stay unchanged.
        enterCode("")
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast())
        enterCode("ZX9K")
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("手写板"), myNotebooks())

        // The first 手写板 node is long-pressed; after confirming, one 手写板 must remain on screen and
        // the server's owned list must be empty.
        compose.onAllNodesWithText("手写板")[0].performTouchInput { longClick() }
        compose.onNodeWithText("确定").performClick()
        compose.waitUntil(5000) { count("手写板") == 1 }
        assertEquals(emptyList<String>(), myNotebooks())
    }

    /** B2: a notebook with a saved page (moved up by a delete), its page list, the page opened in View2Activity. */
    @Test
    fun browsePages() {
        // Product 2 is granted and given a saved page 5, so A5笔记本 shows twice: once owned and once
        // on offer.
        TestApp.server.store().grantProduct(AccountManager.get().uid, "2")
        TestApp.server.store().handle("addnote.php", fields + mapOf("pid" to "2", "currentPage" to "5", "bookNum" to "2"))
        ActivityScenario.launch<BenActivity>(Intent(app, BenActivity::class.java))
        compose.waitUntil(5000) { count("A5笔记本") == 2 }
        // deleting 手写板 moves A5笔记本 up into its place, and a tap there opens A5笔记本
        compose.onAllNodesWithText("手写板")[0].performTouchInput { longClick() }
        compose.onNodeWithText("确定").performClick()
        compose.waitUntil(5000) { count("手写板") == 1 }
        compose.onAllNodesWithText("A5笔记本")[0].performClick()
        compose.waitUntil(5000) { count("第 5 页") == 1 }
        // The click lands 70dp above the top of the 第 5 页 text.
        compose.onNodeWithText("第 5 页").performTouchInput { click(Offset(width / 2f, -70.dp.toPx())) }
        var page: Intent? = null
        TestApp.idle { page = shadowOf(app).nextStartedActivity; page != null }
        assertEquals(View2Activity::class.java.name, page!!.component!!.className)
        assertEquals("2", page!!.getStringExtra("pid"))
        assertEquals("5", page!!.getStringExtra("page"))
    }

    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    /**
     * Taps the add icon under A5笔记本 (name, 30dp, 32dp icon), puts code into the dialog's field and confirms.
     * The dialog's focused field keeps Compose from ever idling under Robolectric, so while it shows,
     * frames are run by hand and the field and button are driven through their semantics actions.
     */
    private fun enterCode(code: String) {
        // The latest toast is kept by identity, so frames can wait for a new toast even when its
        // text repeats an older one.
        val toast = ShadowToast.getLatestToast()
        // With autoAdvance off, the rule no longer waits for an idle that never comes; frames
        // drives time by hand instead.
        compose.mainClock.autoAdvance = false
        // onLast picks the lower A5笔记本 node. height + 46dp is the 30dp gap plus half the 32dp
        // icon, putting the click on the icon's centre.
        compose.onAllNodesWithText("A5笔记本").onLast().performTouchInput { click(Offset(width / 2f, height + 46.dp.toPx())) }
        // The first node carrying SetText is taken to be the dialog's field; frames continue until
        // that node exists.
        frames { node { it.config.contains(SemanticsActions.SetText) } != null }
        // Calls the SetText action directly, replacing the field's contents, so an empty code also
        // goes through this path.
        node { it.config.contains(SemanticsActions.SetText) }!!.config[SemanticsActions.SetText].action!!(AnnotatedString(code))
        // A single frame, so the new text is composed before confirming.
        frames { true }
        var ok = node { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "确定" }!!
        // In the unmerged tree, the node with the 确定 text may not carry the click, so the walk
        // climbs parents until one does; the !! throws if it reaches the root first.
        while (!ok.config.contains(SemanticsActions.OnClick)) ok = ok.parent!!
        ok.config[SemanticsActions.OnClick].action!!()
        // Confirming is finished once a toast object different from the saved one appears.
        frames { ShadowToast.getLatestToast() !== toast }
        compose.mainClock.autoAdvance = true
    }

    /**
     * Each round advances the compose clock by one frame, runs 16 ms of the main looper, then
     * measures and lays out every compose root so that semantics are current before the check. It
     * fails after 200 rounds.
     */
    private fun frames(until: () -> Boolean) {
        repeat(200) {
            compose.mainClock.advanceTimeByFrame()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            roots().forEach { it.measureAndLayoutForTest() }
            if (until()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Breadth-first by levels: each window's root view starts a one-element list, and each next
     * level holds the children of that level's ViewGroups. The sequence ends when a level is
     * empty, because ifEmpty returns null. Only the compose owners are kept.
     */
    private fun roots() = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }
        .flatMap { generateSequence(listOf(it)) { l -> l.flatMap { v -> (v as? ViewGroup)?.children?.toList() ?: emptyList() }.ifEmpty { null } }.flatten() }
        .filterIsInstance<ViewRootForTest>()

    /**
     * The same level-by-level walk over each root's unmerged semantics tree returns the first
     * match in breadth-first order, or null when nothing matches.
     */
    private fun node(match: (SemanticsNode) -> Boolean): SemanticsNode? = roots()
        .flatMap { generateSequence(listOf(it.semanticsOwner.unmergedRootSemanticsNode)) { l -> l.flatMap { n -> n.children }.ifEmpty { null } }.flatten() }
        .firstOrNull(match)

    /**
     * The names of the products the server lists as owned by this token.
     */
    @Suppress("UNCHECKED_CAST")
    private fun myNotebooks() =
        ((TestApp.server.store().handle("myproduct.php", fields) as Map<*, *>)["list"] as List<Map<String, Any>>).map { it["name"] }
}
