/*
 * Tests the reminder list and month view of RiliActivity, OCR of calendar and notebook pages in
 * OrcActivity, and the push-click receiver, with TestApp's server as the backend. Reminders are
 * seeded and checked directly through call. The screens are opened with launch, which closes the
 * previous scenario and keeps the current BaseActivity, so loading() can read its view model. The
 * file-level waitFor runs the main looper 50 ms at a time under a 30 s wall-clock limit, and shows
 * combines it with the loading check. Where Compose input helpers aren't used, tap and touch send
 * raw MotionEvents through a window view.
 */
package com.smart.smartpen

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.TimePicker
import com.google.gson.Gson
import com.haibin.calendarview.CalendarView
import com.smart.base.account.AccountManager
import com.smart.base.ui.BaseActivity
import com.smart.ben.draw.DrawPayload
import com.smart.smartpen.api.draw.savePlayPath
import com.smart.smartpen.offline.BookInfoCache
import com.smart.smartpen.ui.orc.OrcActivity
import com.smart.smartpen.ui.rili.RiliActivity
import com.tencent.android.tpush.XGPushBaseReceiver
import com.weldavex.lib_pen.bean.GridInfo
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** C1-C5: reminders, the month view, OCR of calendar pages and notebook crops, the push click. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone's screen: the forms' buttons sit below Robolectric's default 470dp
class CalendarTest {
    /**
     * The rule holds no activity; launch opens each screen, and the rule finds whichever
     * composition is showing.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun login() {
        TestApp.server
        TestApp.logout()
        TestApp.login()
    }

    @Test
    fun c1ListAddViewEditDeleteReminders() {
        // One reminder is in the future and one is past: the default list shows only the future
        // one, and the 已完成 tab shows only the past one.
        addReminder("old plan", "2029-03-01")
        addReminder("past plan", "2020-01-01")
        val act = rili("rili_list")
        shows("old plan")
        compose.onNode(hasText("已完成")).performClick()
        shows("past plan")
        assertTrue(compose.onAllNodes(hasText("old plan")).fetchSemanticsNodes().isEmpty())
        compose.onNode(hasText("未来全部")).performClick()
        shows("old plan")

        compose.onNode(hasText("old plan")).performTouchInput { longClick() }
        compose.onNode(hasText("确定")).performClick()
        // The delete is checked on the server, not only on screen.
        waitFor { reminders().none { it["title"] == "old plan" } }
        shows("+ 添加任务")
        compose.onNode(hasText("+ 添加任务")).performClick()
        shows("添加任务/提醒")
        // onLast picks the last clickable node whose text is exactly 添加任务.
        val add = { compose.onAllNodes(hasText("添加任务") and hasClickAction()).onLast().performClick() }
        add()
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        // Fields are picked by index: 0 is the title and 2 is the content, which comes back in the
        // row as bring card.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("dentist")
        compose.onAllNodes(hasSetTextAction())[2].performTextInput("bring card")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        compose.onNode(hasText("添加录音")).performClick()
        val hint = compose.onNode(hasText("限制时长 15 秒")).fetchSemanticsNode().boundsInWindow
        // x is the hint's centre; y is 76dp below its bottom, converted with the density because
        // boundsInWindow is in pixels.
        val mic = hint.center.x to hint.bottom + 76 * app.resources.displayMetrics.density // the button, 16dp below
        // A raw down event is sent so the press can stay held while waitFor runs the looper for
        // 1.3 s of real time.
        touch(act.window.decorView, MotionEvent.ACTION_DOWN, mic.first, mic.second) // hold to record
        val until = System.currentTimeMillis() + 1300
        waitFor { System.currentTimeMillis() > until }
        touch(act.window.decorView, MotionEvent.ACTION_UP, mic.first, mic.second)
        // The recording's length, shown once the finger is lifted.
        shows("01\"")
        compose.onNode(hasText("选择日期")).performClick()
        (ShadowDialog.getLatestDialog() as DatePicker).pick(2029, 5, 6)
        compose.onNode(hasText("选择时间")).performClick()
        (ShadowDialog.getLatestDialog() as TimePicker).pick(9, 30, 0)
        add()
        waitFor { reminders().any { it["title"] == "dentist" } }
        shows("加载更多")
        val row = reminders().single { it["title"] == "dentist" }
        assertEquals(listOf("2029-05-06", "09:30", "bring card"), listOf(row["date"], row["time"], row["content"]))
        // The duration must differ from 00:00, and the uploaded file's first byte must be 0xFF.
        assertTrue(row["duration"] != "00:00" && URL(row["url"] as String).readBytes()[0] == 0xFF.toByte()) // an MP3 frame

        shows("dentist")
        compose.onNode(hasText("dentist")).performClick()
        shows("09:30")
        // Opening a reminder by its title shows it without the add button.
        assertTrue(compose.onAllNodes(hasText("添加任务") and hasClickAction()).fetchSemanticsNodes().isEmpty())
        act.onBackPressedDispatcher.onBackPressed()
        shows("dentist")
        // The edit control is the clickable sibling of the title node, excluding 加载更多.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("dentist")) and !hasText("加载更多")).performClick() // edit
        shows("09:30")
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("dentist at 9")
        compose.onNode(hasText("保存")).performClick()
        waitFor { reminders().any { it["title"] == "dentist at 9" } }
        shows("加载更多")

        shows("dentist at 9")
        compose.onNode(hasText("dentist at 9")).performTouchInput { longClick() }
        compose.onNode(hasText("确定")).performClick()
        waitFor { reminders().none { it["title"] == "dentist at 9" } }
    }

    @Test
    fun c2MonthViewMarksReminderDays() {
        // Two reminders fall in this month and one in the next, so only days 3 and 20 may be
        // marked.
        val month = LocalDate.now().withDayOfMonth(1)
        addReminder("third", month.withDayOfMonth(3).toString())
        addReminder("twentieth", month.withDayOfMonth(20).toString())
        addReminder("next month", month.plusMonths(1).withDayOfMonth(15).toString())
        val act = rili("rili_calendar")
        lateinit var view: CalendarView
        waitFor { find(act.window.decorView, CalendarView::class.java)?.also { view = it } != null }
        waitFor { view.schemeDates.size == 2 }
        assertEquals(listOf(3, 20), view.schemeDates.map { it.day }.sorted())
        assertTrue(view.schemeDates.all { it.year == month.year && it.month == month.monthValue })

        // With Sunday-first weeks, day 1 sits at column dayOfWeek % 7, since Sunday's value 7 maps
        // to 0; day 20 is 19 cells later. If day 1 is a Wednesday, that gives 3 + 19 = 22, which
        // is column 1, row 3.
        val cell = (month.dayOfWeek.value % 7) + 19 // day 20's cell, weeks start on Sunday
        // Cells are one seventh of the view in each direction; the tap lands cell/7 + 1.5 cell
        // heights down. For cell 22, the tap is at (1.5·cw, 4.5·ch).
        val (cw, ch) = view.width / 7f to view.height / 7f
        waitFor { // a tap while today's list still loads is dropped by the app: tap again, as a user would
            when {
                loading() -> false
                compose.onAllNodes(hasText("twentieth")).fetchSemanticsNodes().isNotEmpty() -> true
                else -> false.also { tap(view, cw * (cell % 7 + 0.5f), ch * (cell / 7 + 1.5f)) }
            }
        }
    }

    @Test
    fun c3OcrCalendarCellsIntoReminders() {
        // Page 2004 is opened in calendar mode, so taps pick date cells.
        val act = orc(page = 2004, rili = true)
        val vm = act.viewModel
        val one = vm.bookInfo.dateOne
        val canvas = find(act.window.decorView, ComposeView::class.java, deepest = true)!!
        for (cell in listOf(0, 2)) { // day 16 and day 18 on this half-month page
            // The centre of the cell-th cell in dateOne's row, in millimetres, is scaled by MM to
            // pen units and then mapped to canvas pixels.
            val x = vm.ben2CanvasX((one.x + one.width * (cell + 0.5f)) * MM)
            val y = vm.ben2CanvasY((one.y + one.height * 0.5f) * MM)
            tap(canvas, x, y)
        }
        waitFor { vm.riliCorpOverlayControl.cropAreas.size == 2 }
        compose.onAllNodes(hasClickAction()).onLast().performClick() // 识别保存
        var next: Intent? = null
        // The result screen is started from the OCR activity, so its shadow is the one read.
        waitFor { shadowOf(act).nextStartedActivity?.also { next = it } != null }
        rili(next!!)
        shows("02月18日 提醒")
        compose.onAllNodes(hasClickAction()).onLast().performClick() // save all
        waitFor { reminders().size == 2 }
        // Cells 0 and 2 become the dates 16 and 18 of 2025-02.
        assertEquals(listOf("2025-02-16", "2025-02-18"), reminders().map { it["date"] })
        assertEquals(listOf("02月16日 提醒", "02月18日 提醒"), reminders().map { it["title"] })
    }

    @Test
    fun c4OcrNotebookCropIntoNote() {
        // The started intent is read from this activity's shadow.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        orc(page = 5, rili = false)
        val buttons = compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Ai 创作")))
        buttons[0].performClick() // + crop area
        buttons[1].performClick() // 识别保存
        var next: Intent? = null
        waitFor { shadowOf(main).nextStartedActivity?.also { next = it } != null }
        val notes = call("mysavelist.php")["list"] as List<*>
        val note = notes.single() as Map<*, *>
        // The title is built in orc as page - bookStartPage + 1, so 第5页 here means the book starts
        // at page 1.
        assertEquals("记事本-第5页", note["title"])
        assertTrue((note["pic"] as String).startsWith("http"))
        assertEquals(note["id"], next!!.getStringExtra("id"))
    }

    @Test
    fun c5PushClickOpensReminder() {
        val id = addReminder("pay rent", "2029-01-02")
        // A type 2 payload must start nothing; only type 1 opens the reminder.
        push("""{"type":"2","id":"$id"}""")
        assertNull(shadowOf(app).nextStartedActivity)
        push("""{"type":"1","id":"$id"}""")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RiliActivity::class.java.name, started.component!!.className)
        rili(started)
        // 08:00 is the time addReminder always stores.
        shows("08:00")
        shows("pay rent")
        assertTrue(compose.onAllNodes(hasText("添加任务") and hasClickAction()).fetchSemanticsNodes().isEmpty())
    }

    private fun push(content: String) {
        app.sendBroadcast(Intent(XGPushBaseReceiver.ACTION_NOTIFICATION_CLICKED).setPackage(app.packageName)
            .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, content))
        // Running the looper delivers the broadcast to the receiver before the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** OrcActivity with the extras the draw screen gives it, after it saved the page for replay. */
    private fun orc(page: Int, rili: Boolean): OrcActivity {
        // Book info is fetched by the page number as a string; the page is then saved for replay,
        // sized to the page in pen units.
        val book = runBlocking { BookInfoCache.get().getBookInfo("$page") }!!
        runBlocking { savePlayPath(DrawPayload(w = book.pageWidth * MM, h = book.pageHeight * MM)) }
        // Millimetre values from the book are scaled by MM into pen units for the grid and the
        // page size.
        val intent = Intent(app, OrcActivity::class.java)
            .putExtra("title", "记事本-第${page - book.bookStartPage + 1}页").putExtra("url", "[]")
            .putExtra("bookInfo", Gson().toJson(book)).putExtra("rili", rili)
            .putExtra("gridInfo", Gson().toJson(book.grid.run { GridInfo(x * MM, y * MM, rows, rowSpace * MM, rowWidth * MM) }))
            .putExtra("pid", book.pid).putExtra("page", "$page").putExtra("showGrid", false)
            .putExtra("bookWidth", (book.pageWidth * MM).roundToInt())
            .putExtra("bookHeight", (book.pageHeight * MM).roundToInt())
        val act = launch(intent) as OrcActivity
        // runCatching treats a throw from bookInfo as not ready yet, so the wait continues.
        waitFor { runCatching { act.viewModel.bookInfo }.isSuccess && !loading() }
        compose.waitForIdle() // the canvas laid out at the page's size
        return act
    }

    private fun rili(route: String) = launch(Intent(app, RiliActivity::class.java).putExtra("route", route).putExtra("id", ""))

    private fun rili(intent: Intent) = launch(intent)

    /**
     * Only one scenario is open at a time; current is the activity that loading() and the tests
     * act on.
     */
    private var scenario: ActivityScenario<*>? = null
    private var current: BaseActivity? = null

    private fun launch(intent: Intent): BaseActivity {
        scenario?.close()
        // onActivity runs on the main thread and returns only after the callback has run, so
        // current is set by the next line.
        scenario = ActivityScenario.launch<BaseActivity>(intent).onActivity { current = it }
        return current!!
    }

    /** The screen's loading cover is up: it takes the taps, and its spinner never lets Compose idle. */
    private fun loading() = current?.viewModel?.loading?.value == true

    private fun shows(text: String) = waitFor { !loading() && compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** A finger tap at (x, y) of the view, sent through its window. */
    private fun tap(view: View, x: Float, y: Float) {
        // The view's offset in its window turns view coordinates into window coordinates.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        touch(view.rootView, MotionEvent.ACTION_DOWN, x + at[0], y + at[1])
        touch(view.rootView, MotionEvent.ACTION_UP, x + at[0], y + at[1])
    }

    private fun touch(window: View, action: Int, x: Float, y: Float) {
        // Down time and event time are the same: each event stands alone.
        val t = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first, checking children before the view itself, so the deepest match is found first.
     * With deepest set, a match is accepted only when its parent lies inside a ComposeView.
     */
    private fun <T : View> find(v: View, type: Class<T>, deepest: Boolean = false): T? {
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type, deepest)?.let { return it }
        @Suppress("UNCHECKED_CAST")
        return if (type.isInstance(v) && (!deepest || inComposition(v.parent as View))) v as T else null
    }

    /**
     * True for a ComposeView itself or for any view with one among its ancestors.
     */
    private fun inComposition(v: View): Boolean = v is ComposeView || (v.parent as? View)?.let { inComposition(it) } == true

    /**
     * Returns the id the server gives the new reminder.
     */
    private fun addReminder(title: String, date: String) =
        call("addcalendar.php", "title" to title, "date" to date, "time" to "08:00", "content" to "c")["id"] as String

    /**
     * Page 1 with up to 100 rows, enough to hold every reminder these tests create.
     */
    @Suppress("UNCHECKED_CAST")
    private fun reminders() = call("mycalendarlist.php", "page" to "1", "num" to "100")["list"] as List<Map<String, Any?>>

    /**
     * The token and uid are sent on every call; a caller's field with the same key replaces them.
     */
    @Suppress("UNCHECKED_CAST")
    private fun call(name: String, vararg fields: Pair<String, String>) = TestApp.server.store().handle(
        name, mapOf("token" to AccountManager.get().token, "uid" to AccountManager.get().uid) + fields
    ) as Map<String, Any?>
}

/** Paper millimetres to the draw screen's pen units. */
private const val MM = 23.622047f

/** Runs the main looper, its clock moving on (the app's delays), while waiting for the server. */
private fun waitFor(until: () -> Boolean) {
    // A real-time limit of 30 s, independent of the looper clock that each round moves on.
    val deadline = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (until()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}
