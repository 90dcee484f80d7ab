package com.smart.smartpen

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import com.galvero.pen.PenSimulator
import com.smart.base.account.AccountManager
import com.smart.base.storage.SharedPreference
import com.smart.smartpen.api.draw.queue.AudioQueue
import com.smart.smartpen.api.draw.queue.UploadDispatcher
import com.smart.smartpen.api.draw.syncAudio
import com.smart.smartpen.ui.draw.DrawActivity
import com.smart.smartpen.ui.draw.DrawViewModel
import com.smart.smartpen.ui.rili.RiliActivity
import com.weldavex.lib_pen.PenControlFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.URL
import java.time.Duration

/** W1-W8: the draw screen as the first pen dot opens it (extra currentPage), written on with the pen stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DrawJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val mm = 23.622047f // pen units per millimetre
    private val app get() = RuntimeEnvironment.getApplication()
    private val scenarios = mutableListOf<ActivityScenario<DrawActivity>>()
    private val noText = SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
    private var barY = 0f

    @Before
    fun setUp() {
        TestApp.server
        TestApp.logout()
        TestApp.login()
        SharedPreference.hideRecord = false
        PenSimulator.reset()
        PenControlFactory.get().btConnect("02:00:00:00:00:01")
        TestApp.idle { PenControlFactory.get().isConnected() }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        shadowOf(app).clearNextStartedActivities()
    }

    @After
    fun close() = scenarios.forEach { it.close() }

    /** W1: strokes appear live; the red area turns the pen red; writing on page 6 saves page 5 and shows page 6. */
    @Test
    fun w1_writeSwitchPageAndCommand() {
        val act = open(5)
        val vm = act.viewModel
        compose.onNodeWithText("A5笔记本:第5页").assertExists()
        PenSimulator.stroke(5, 500, 1000f, 1000f, 1100f, 1050f, 1200f, 1100f, 1300f, 1150f)
        waitFor { paths(vm).size == 1 }
        assertEquals(listOf(4), paths(vm).map { it.p.size })
        PenSimulator.stroke(5, 500, 46 * mm, 200 * mm, 46 * mm, 200 * mm) // the red area (46, 200 mm)
        waitFor { vm.paintColor == Color(0xFFD32D26) }
        assertEquals(1, paths(vm).size)
        PenSimulator.stroke(6, 500, 1000f, 1000f, 1100f, 1050f)
        waitFor { vm.showTitle.value == "A5笔记本:第6页" && !vm.loading.value }
        compose.onNodeWithText("A5笔记本:第6页").assertExists()
        val saved = server("mynote_detail.php", "pid" to "2", "page" to "5")["page"] as Map<*, *>
        assertTrue((saved["jsonUrl"] as String).startsWith("http"))
    }

    /** W1: a page that no notebook holds closes the draw screen. */
    @Test
    fun w1_unknownPageCloses() {
        val act = launch(500)
        waitFor { act.isFinishing }
    }

    /** W2: width and colour from the pen sheet, the eraser, the grid and record-list switches, backgrounds. */
    @Test
    fun w2_tools() {
        val act = open(13)
        val vm = act.viewModel
        bar()[1].click() // pen
        val pen = below("画笔设置")
        pen[2].click() // the thickest width
        pen[3 + 3].click() // the fourth colour, #009a96
        PenSimulator.stroke(13, 500, 1000f, 1000f, 1300f, 1000f, 1600f, 1000f, 1900f, 1000f, 2200f, 1000f)
        waitFor { paths(vm).size == 1 }
        assertEquals(listOf("#009a96 2 5"), paths(vm).map { "${it.c} ${it.wid} ${it.p.size}" })
        closeSheet()

        bar()[2].click() // eraser on, its sheet opens
        val hint = compose.onNodeWithText("涂抹画布中的不想要的部分").fetchSemanticsNode().boundsInRoot
        icons().filter { it.boundsInRoot.bottom <= hint.top }.minBy { it.size.width }.click() // the thinnest
        assertEquals(0, vm.eraserWidth)
        drag(act, vm.ben2CanvasX(1600f), vm.ben2CanvasY(1000f)) // across the middle point
        assertEquals(listOf(2, 2), paths(vm).map { it.p.size }) // the touch also closed the sheet
        bar()[2].click() // eraser off
        assertFalse(vm.drawController.eraserEnable)

        bar()[0].click() // settings
        val set = below("画板设置") // record list switch, grid switch, no background, the book's 2 canvases, album
        set[0].click()
        assertTrue(vm.hideRecord)
        set[1].click()
        assertTrue(vm.drawController.showGrid.value)
        set[4].click()
        waitFor { vm.drawController.bgBitmap.value.bitmap != null }
        assertEquals(vm.canvas[1].pic, vm.selectedBg.value)
        assertEquals(1f, vm.drawController.bgBitmap.value.alpha)
        set[5].click()
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", started().component!!.className)
    }

    /** W3: the undo and redo icons take back and bring back a stroke; the write pad's clear icon empties the page. */
    @Test
    fun w3_undoRedoClear() {
        val vm = open(65542).viewModel
        PenSimulator.stroke(65542, 500, 1000f, 1000f, 1100f, 1050f)
        PenSimulator.stroke(65542, 500, 1500f, 1500f, 1600f, 1550f)
        waitFor { paths(vm).size == 2 }
        val bar = bar() // pen, eraser, redo, undo, play, record, clear, recognise
        bar[3].click()
        assertEquals(1, paths(vm).size)
        val kept = paths(vm).map { it.c }
        bar[0].click()
        below("画笔设置")[3 + 3].click() // a new colour after an undo leaves the kept stroke as it was
        closeSheet()
        assertEquals(kept, paths(vm).map { it.c })
        bar[2].click()
        assertEquals(2, paths(vm).size)
        bar[6].click()
        assertEquals(0, paths(vm).size)
    }

    /** W4: a recording made while writing is uploaded, listed on the page and on the server, and plays from the list. */
    @Test
    fun w4_recordUploadAndPlay() {
        val vm = open(11).viewModel
        record(vm)
        bar()[7].click() // the stop icon of the recording pill
        waitFor { vm.audios.any { it.url.startsWith("http") } }
        val audio = vm.audios.single()
        assertEquals("记事本第11页1录音", audio.name)
        val list = server("mynoteurl_detail.php", "pid" to "2", "page" to "11")["list"] as List<*>
        assertEquals(audio.url, (list.single() as Map<*, *>)["url"])
        val mp3 = URL(audio.url).readBytes() // an MPEG audio frame (sync bits) or an ID3 tag first
        assertTrue(mp3.size > 1000 && (mp3[0] == 0xFF.toByte() && mp3[1].toInt() and 0xE0 == 0xE0 || String(mp3, 0, 3) == "ID3"))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.url), ShadowMediaPlayer.MediaInfo(1000, 0))
        compose.onNodeWithText(audio.name).performClick()
        waitFor { vm.audios.single().status == 1 }
        compose.onNodeWithText(audio.name).performClick()
        waitFor { vm.audios.single().status == 0 }
    }

    /** W4: a recording still running when the screen closes is kept: uploaded and listed for the page. */
    @Test
    fun w4_recordingKeptWhenScreenCloses() {
        val vm = open(11).viewModel
        record(vm)
        scenarios.removeAt(0).close()
        TestApp.idle { pageAudios().size == 1 }
        assertEquals(1, pageAudios().size)
    }

    /** W4: a recording uploaded while the page's list is refused (the session had ended) is listed when syncAudio retries it. */
    @Test
    fun w4_recordingRetriedAfterListRefused() {
        val vm = open(11).viewModel
        record(vm)
        val profile = AccountManager.get().profile()
        AccountManager.get().onLogin(profile.copy(token = "ended"))
        bar()[7].click()
        TestApp.idle { uploadsDone() }
        AccountManager.get().onLogin(profile)
        syncAudio()
        TestApp.idle { pageAudios().size == 1 }
        assertEquals(1, pageAudios().size)
    }

    /** W5, W6: back saves the page (stroke JSON and thumbnail on the server); opening it again draws the strokes back. */
    @Test
    fun w5_w6_saveThenLoad() {
        val act = open(9)
        PenSimulator.stroke(9, 500, 1000f, 1000f, 1100f, 1050f, 1200f, 1100f)
        waitFor { paths(act.viewModel).size == 1 }
        act.onBackPressed()
        waitFor { act.isFinishing }
        val page = server("mynote_detail.php", "pid" to "2", "page" to "9")["page"] as Map<*, *>
        assertTrue((page["jsonUrl"] as String).startsWith("http"))
        assertTrue((page["pic"] as String).startsWith("http"))
        val vm2 = open(9).viewModel
        waitFor { paths(vm2).isNotEmpty() }
        assertEquals(listOf(3), paths(vm2).map { it.p.size })
    }

    /** W5: a write-pad page is saved as the next page of the write pad (notepage.php). */
    @Test
    fun w5_writePadSavesNewPage() {
        val act = open(65542)
        PenSimulator.stroke(65542, 500, 1000f, 1000f, 1100f, 1050f, 1200f, 1100f)
        waitFor { paths(act.viewModel).size == 1 }
        act.onBackPressed()
        waitFor { act.isFinishing }
        val list = server("mynotelist.php", "pid" to "1")["list"] as List<*>
        assertEquals(1, (list.single() as Map<*, *>)["currentPage"])
    }

    /** W7: a pen tap on the A4 book's video area opens the web player on the book's video; X closes it. */
    @Test
    fun w7_pageVideo() {
        val act = open(1001)
        PenSimulator.stroke(1001, 500, 35 * mm, 285 * mm, 35 * mm, 285 * mm)
        waitFor { act.viewModel.playVideo }
        compose.onNodeWithText("A4绘画本:第1页 视频").assertExists()
        var web: WebView? = null
        waitFor { web = find(act.window.decorView); web != null && shadowOf(web).lastLoadedUrl != null }
        assertEquals("https://media.example/a4-drawing.mp4", shadowOf(web).lastLoadedUrl)
        compose.onNodeWithText("X").performClick()
        compose.onNodeWithText("A4绘画本:第1页 视频").assertDoesNotExist()
    }

    /** W8: a pen tap on the 17th's record spot, a held record button, released: the reminder opens for 2025-02-17 with the recording. */
    @Test
    fun w8_calendarCellOpensReminder() {
        val vm = open(2004).viewModel // 2025-02-16 .. 28
        PenSimulator.stroke(2004, 500, 68.5f * mm, 25.5f * mm, 68.5f * mm, 25.5f * mm) // the second cell's record spot
        waitFor { vm.showRec }
        // the round record button 16 + 60 dp under the second line of the overlay
        val button = Offset(0f, 76 * density())
        val text = compose.onNodeWithText("限制时长 15 秒").fetchSemanticsNode().id
        val overlay = compose.onNode(SemanticsMatcher("overlay text") { it.id == text })
        compose.mainClock.autoAdvance = false // the button's 15 s countdown runs on the clock
        overlay.performTouchInput { down(Offset(centerX, bottom) + button) }
        waitFor { vm.startRec }
        Thread.sleep(1200)
        overlay.performTouchInput { up() }
        compose.mainClock.autoAdvance = true
        val next = started()
        assertEquals(RiliActivity::class.java.name, next.component!!.className)
        assertEquals("rili_add", next.getStringExtra("route"))
        val data = next.getStringExtra("data")!!
        assertTrue(data, data.contains("\"date\":\"2025-02-17\"") && data.contains("\"url\":\"${vm.riliUrl}\""))
        assertTrue(vm.riliUrl.startsWith("http"))
    }

    // ---- helpers ----

    private fun launch(page: Int): DrawActivity {
        val intent = Intent(app, DrawActivity::class.java).putExtra("currentPage", page)
        lateinit var act: DrawActivity
        ActivityScenario.launch<DrawActivity>(intent).also { scenarios.add(it) }.onActivity { act = it }
        return act
    }

    private fun open(page: Int): DrawActivity {
        val act = launch(page)
        waitFor { act.viewModel.showTitle.value.isNotEmpty() && !act.viewModel.loading.value }
        barY = icons().filter { it.boundsInRoot.top < app.resources.displayMetrics.heightPixels }
            .maxOf { it.boundsInRoot.center.y }
        return act
    }

    private fun paths(vm: DrawViewModel) = vm.drawController.exportPath(vm.widthPx, vm.heightPx).paths

    private fun server(name: String, vararg f: Pair<String, String>) = TestApp.server.store()
        .handle(name, mapOf("uid" to AccountManager.get().uid, "token" to AccountManager.get().token) + f) as Map<*, *>

    private fun pageAudios() = (server("mynoteurl_detail.php", "pid" to "2", "page" to "11")["list"] as List<*>?).orEmpty()

    /** The upload queue is empty and its thread waits on it again, so every queued recording has been tried. */
    private fun uploadsDone(): Boolean {
        val queue = AudioQueue::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(AudioQueue.get()) as Collection<*>
        return queue.isEmpty() && Thread.getAllStackTraces().any { (thread, stack) ->
            thread is UploadDispatcher && thread.state == Thread.State.WAITING && stack.any { it.methodName == "take" }
        }
    }

    private fun icons() = compose.onAllNodes(hasClickAction() and noText).fetchSemanticsNodes()

    /** The bottom bar's icons, left to right. */
    private fun bar() = icons().filter { it.boundsInRoot.center.y == barY }.sortedBy { it.boundsInRoot.left }

    /** The icons of the open sheet under its title, row by row. */
    private fun below(title: String): List<SemanticsNode> {
        val top = compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.bottom
        return icons().filter { it.boundsInRoot.top > top && it.boundsInRoot.center.y < barY - 1 }
            .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
    }

    private fun density() = app.resources.displayMetrics.density

    /** Taps the open sheet's close icon, its topmost icon. */
    private fun closeSheet() = icons().filter { it.boundsInRoot.top > 100 * density() && it.boundsInRoot.center.y < barY - 1 }
        .minBy { it.boundsInRoot.top }.click()

    private fun SemanticsNode.click() {
        compose.onNode(SemanticsMatcher("node $id") { it.id == id }).performClick()
        compose.waitForIdle()
    }

    /** A finger drawn down the canvas through (x, y). */
    private fun drag(act: DrawActivity, x: Float, y: Float) {
        val canvas = findAll(act.window.decorView, ComposeView::class.java).last()
        val t = SystemClock.uptimeMillis()
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y - 40, 0))
        for (dy in -32..40 step 8) canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 40, 0))
        compose.waitForIdle()
    }

    /** Taps the record icon and lets the recording run for a little over a second. */
    private fun record(vm: DrawViewModel) {
        bar()[6].click()
        waitFor { vm.recordStatus == 1 }
        Thread.sleep(1200)
    }

    private fun started() = TestApp.nextStarted(compose)

    private fun waitFor(until: () -> Boolean) = TestApp.waitFor(compose, until)

    private fun <V : View> findAll(v: View, type: Class<V>): List<V> = listOfNotNull(type.takeIf { it.isInstance(v) }?.cast(v)) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { findAll(g.getChildAt(it), type) } } ?: emptyList())

    private fun find(v: View): WebView? = findAll(v, WebView::class.java).firstOrNull()
}
