package com.smart.smartpen

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import com.github.chrisbanes.photoview.PhotoView
import com.smart.base.App
import com.smart.base.account.AccountManager
import com.smart.smartpen.ui.draw.DrawActivity
import com.smart.smartpen.ui.play.PlayActivity
import com.smart.smartpen.ui.view2.View2Activity
import com.smart.smartpen.ui.zoom.ZoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.time.Duration

/** R1, R4, R5: replaying a page and sharing it, viewing a saved page, zooming a picture. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class PlayTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = TestApp.server.store()
    private val noText = SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
    private val scenarios = mutableListOf<ActivityScenario<*>>()

    @Before
    fun setUp() {
        TestApp.server
        TestApp.logout()
        TestApp.login()
        TestApp.clearFileRoots()
        shadowOf(app).clearNextStartedActivities()
    }

    @After
    fun close() = scenarios.forEach { it.close() }

    /** R1: the play icon on the page opens the replay, which runs to its end; DWG, SVG and PNG are shared. */
    @Test
    fun replayAndShare() {
        savePage()
        val draw = launch<DrawActivity>(Intent(app, DrawActivity::class.java).putExtra("currentPage", 5))
        waitFor { var n = 0; draw.onActivity { n = if (it.viewModel.loading.value) 0 else it.viewModel.drawController.exportPath(1f, 1f).paths.size }; n == 2 }
        // the bottom bar's icons: settings, pen, eraser, redo, undo, play, ...
        val shown = icons().filter { it.size.width > 0 }
        val bar = shown.filter { it.boundsInRoot.top == shown.maxOf { n -> n.boundsInRoot.top } }.sortedBy { it.boundsInRoot.left }
        node(bar[5]).performClick()
        val intent = waitStarted()
        assertEquals(PlayActivity::class.java.name, intent.component!!.className)
        draw.close()

        val play = launch<PlayActivity>(intent)
        var progress = -1
        var playing = true
        val state = { play.onActivity { progress = it.viewModel.progress.value; playing = it.viewModel.playing.value } }
        waitFor { state(); progress == 5 && !playing }

        // a tap beside the drawing (the drawing takes its own touches) opens the controls:
        // speed 1X -> 2X -> 4X -> 1X; play restarts from the start, a second tap pauses, a third resumes
        node(icons().maxBy { it.size.width * it.size.height }).performTouchInput { click(Offset(9.dp.toPx(), 12.dp.toPx())) }
        for ((from, to) in listOf(1 to 2, 2 to 4, 4 to 1)) {
            compose.onNodeWithText("${from}X").performClick()
            compose.onNodeWithText("${to}X").assertExists()
            play.onActivity { assertEquals(to, it.viewModel.drawController.speed) }
        }
        val playIcon = icons().filter { it.boundsInRoot.top > 300f * density() }.minBy { it.boundsInRoot.left }
        val tapPlay = { node(playIcon).performClick(); state() }
        tapPlay()
        assertTrue(playing && progress < 5)
        tapPlay()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the pause holds from the next point on
        state()
        val paused = progress
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        state()
        assertEquals(paused to false, progress to playing)
        tapPlay()
        waitFor { state(); progress == 5 && !playing }

        val dxf = shared("导出DWG").getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals(5, URL(dxf).readText().split("VERTEX").size - 1)
        val svg = URL(shared("导出SVG").getStringExtra(Intent.EXTRA_TEXT)!!).readText()
        assertEquals(2, svg.split("<path").size - 1)
        assertPng(shared("导出图片"))
    }

    /** R4: a saved page opened as the page list opens it; its share sheet sends DWG, SVG and PNG. */
    @Test
    fun viewSavedPage() {
        savePage()
        val view = launch<View2Activity>(Intent(app, View2Activity::class.java).putExtra("pid", "2").putExtra("page", "5"))
        waitFor { var url = ""; view.onActivity { url = if (it.viewModel.loading.value) "" else it.viewModel.url }; url.endsWith("336699.png") }
        var ratio = 0f // the page is drawn in its own shape (A5, about 0.7), not stretched to 1.5
        view.onActivity { ratio = it.viewModel.ratio }
        val image = compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image)).fetchSemanticsNode().size
        assertEquals(ratio, image.width.toFloat() / image.height, 0.01f)
        val dxf = URL(shared("导出DWG").getStringExtra(Intent.EXTRA_TEXT)!!).readText()
        assertEquals(5, dxf.split("VERTEX").size - 1)
        assertTrue(URL(shared("导出SVG").getStringExtra(Intent.EXTRA_TEXT)!!).readText().contains("M100.00 100.00 L400.00 300.00"))
        assertPng(shared("导出图片"))
    }

    /** R5: a picture from the file tab opens zoomable up to 2x (double tap), and a tap closes it. */
    @Test
    fun zoomPicture() {
        val zoom = launch<ZoomActivity>(Intent(app, ZoomActivity::class.java).putExtra("url", "${base()}/img/336699.png"))
        var photo: PhotoView? = null
        waitFor { zoom.onActivity { photo = findPhoto(it.window.decorView) }; photo?.drawable != null }
        zoom.onActivity {
            tap(photo!!, 2)
            assertEquals(2f, photo!!.scale)
            tap(photo!!, 1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(it.isFinishing)
        }
    }

    // ---- helpers ----

    private fun base() = "http://127.0.0.1:${TestApp.server.port()}"

    /** Page 5 of the A5 notebook saved with two strokes (3 + 2 points) and a picture. */
    private fun savePage() {
        store.grantProduct(AccountManager.get().uid, "2")
        val json = """{"bg":"#FFFFFF","w":1000,"h":1400,"paths":[
            {"c":"#000000","w":2,"wid":1,"p":[{"x":100,"y":100},{"x":400,"y":300},{"x":800,"y":900}]},
            {"c":"#FF0000","w":2,"wid":1,"p":[{"x":200,"y":1000},{"x":600,"y":1100}]}]}"""
        val jsonUrl = store.upload("page.json", json.toByteArray())["upload_pic"] as String
        store.handle("addnote.php", mapOf("token" to AccountManager.get().token, "pid" to "2", "currentPage" to "5",
            "bookNum" to "2", "jsonUrl" to jsonUrl, "pic" to "${base()}/img/336699.png", "isshow" to "1"))
    }

    private inline fun <reified A : android.app.Activity> launch(intent: Intent): ActivityScenario<A> =
        ActivityScenario.launch<A>(intent).also { scenarios.add(it) }

    private fun density() = app.resources.displayMetrics.density

    private fun icons() = compose.onAllNodes(hasClickAction() and noText).fetchSemanticsNodes()

    private fun node(n: SemanticsNode) = compose.onNode(SemanticsMatcher("node ${n.id}") { it.id == n.id })

    /** Opens the share sheet (the top bar's right icon), taps the row, and answers the chooser's inner intent. */
    private fun shared(row: String): Intent {
        val share = icons().filter { it.size.width > 0 && it.boundsInRoot.top < 80f * density() }.maxBy { it.boundsInRoot.left }
        node(share).performClick()
        compose.onNodeWithText(row).performClick()
        val chooser = waitStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    /** The picture shared as the app's cached path.png. */
    private fun assertPng(send: Intent) {
        assertEquals("image/*", send.type)
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString().endsWith("/path.png"))
        assertNotNull(BitmapFactory.decodeFile("${App.cacheDir}/path.png"))
    }

    private fun waitStarted() = TestApp.nextStarted(compose)

    private fun waitFor(until: () -> Boolean) = TestApp.waitFor(compose, until)

    private fun findPhoto(v: android.view.View): PhotoView? = when (v) {
        is PhotoView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findPhoto(v.getChildAt(it)) }
        else -> null
    }

    /** [taps] quick taps at the view's centre. */
    private fun tap(v: android.view.View, taps: Int) {
        val x = v.width / 2f
        val y = v.height / 2f
        repeat(taps) {
            val t = android.os.SystemClock.uptimeMillis()
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        }
    }
}
