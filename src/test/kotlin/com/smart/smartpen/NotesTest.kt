/*
 * Drives the note editor, search and file-transfer screens under Robolectric against TestApp's
 * in-process server, and checks results by asking that server's store directly. Each test seeds
 * data through call, or through seedNote, which uploads an HTML body and adds a note pointing at
 * it. It then opens an activity with launch, acts through Compose semantics or Android views, and
 * polls with waitFor until the UI or view model catches up. launch keeps one ActivityScenario open
 * at a time. login must run before each test so that call has a token and uid to send.
 */
package com.smart.smartpen

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.chinalwb.are.AREditText
import com.smart.base.account.AccountManager
import com.smart.smartpen.ui.editor.EditorActivity
import com.smart.smartpen.ui.file.FileActivity
import com.smart.smartpen.ui.search.SearchActivity
import com.smart.smartpen.ui.search.SearchViewModel
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** E1-E5: the note editor (edit, audio, share), search and the file transfer screen. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {
    /**
     * Created empty because no activity is bound to the rule: activities are started by launch,
     * and node queries search whatever Compose content is showing.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun login() {
        // Touches the server before the session is reset; logout then login leaves AccountManager
        // holding the account whose token and uid every call sends.
        TestApp.server
        TestApp.logout()
        TestApp.login()
    }

    @Test
    fun e1EditNoteWithToolbarAndSave() {
        val id = seedNote("<p>hello world</p>")
        val act = editor(id)
        val edit = act.findViewById<AREditText>(R.id.are_editor)
        // The editor loads the body asynchronously, so the test waits until the view shows the
        // HTML's plain text before touching it.
        waitFor { edit.text.toString() == "hello world" }
        val toolbar = act.findViewById<ViewGroup>(R.id.are_toolbar)
        edit.requestFocus()
        assertEquals(View.VISIBLE, toolbar.visibility)
        // Selecting 0 to 5 covers exactly "hello", so the bold markup should wrap that word and
        // leave " world" outside.
        edit.setSelection(0, 5)
        toolbar.getChildAt(0).performClick() // bold
        // The save is checked only after the activity is finishing, so the server reads below see
        // what leaving the editor stored.
        act.onBackPressed()
        waitFor { act.isFinishing }
        // The note's jsonUrl points at the stored body file, which is read back over HTTP to see
        // the saved markup.
        val html = URL(note(id)["jsonUrl"] as String).readText()
        assertTrue(html, html.contains("<b>hello</b> world"))
        assertEquals("hello world", note(id)["summary"])
    }

    /** E1: a note whose body file is gone opens with an empty body, not the server's error page. */
    @Test
    fun e1MissingBodyOpensEmpty() {
        // Names a file under the server's files path that this test never uploads.
        val missing = "http://127.0.0.1:${TestApp.server.port()}/files/missing.html"
        // Adds the note with one audio entry so that the "rec1" row can signal that the editor has
        // finished loading.
        val id = call("addsave.php", "title" to "note", "summary" to "", "jsonUrl" to missing,
            "url" to """[{"url":"$missing","duration":"3","name":"rec1","content":"","length":"6000","stamp":"2025-01-01"}]""")["id"] as String
        val act = editor(id)
        shows("rec1")
        assertEquals("", act.viewModel.richText.value)
    }

    @Test
    fun e2TranscribePlayAndDeleteAudio() {
        // Uploads 6000 bytes, matching the entry's "length" field; the returned upload_pic value
        // is the playable URL.
        val audio = TestApp.server.store().upload("memo.mp3", ByteArray(6000) { it.toByte() })["upload_pic"] as String
        // Registers a 3000 ms duration with no preparation delay for this URL, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), ShadowMediaPlayer.MediaInfo(3000, 0))
        val id = seedNote("<p>memo</p>", """[{"url":"$audio","duration":"3","name":"rec1","content":"","length":"6000","stamp":"2025-01-01"}]""")
        var act = editor(id)
        shows("rec1")
        // Among the clickable siblings of the "rec1" label, index 1 opens the row's menu and index
        // 2 toggles playback.
        audioButton(1).performClick() // more
        compose.onNode(hasText("转为文字")).performClick()
        val vm = act.viewModel
        // Transcription fills the first audio's content from the server; this server's result
        // names the uploaded file.
        waitFor { vm.audios.first().content.isNotEmpty() }
        assertTrue(vm.audios.first().content, vm.audios.first().content.contains("memo.mp3"))
        audioButton(2).performClick() // play
        // Status 1 while playing and 0 once stopped; each click is followed by polling because the
        // change is not immediate.
        waitFor { vm.audios.first().status == 1 }
        audioButton(2).performClick() // stop
        waitFor { vm.audios.first().status == 0 }
        act.onBackPressed()
        waitFor { act.isFinishing }
        // After saving, the note's url field comes back as a parsed list holding exactly one audio
        // map.
        val stored = (note(id)["url"] as List<*>).single() as Map<*, *>
        assertTrue(stored["content"] as String, (stored["content"] as String).contains("memo.mp3"))

        act = editor(id)
        shows("rec1")
        audioButton(1).performClick()
        compose.onNode(hasText("删除文件")).performClick()
        // Waits for recomposition so the deleted row has left the semantics tree before its
        // absence is asserted.
        compose.waitForIdle()
        assertTrue(compose.onAllNodes(hasText("rec1")).fetchSemanticsNodes().isEmpty())
        act.onBackPressed()
        waitFor { act.isFinishing }
        assertEquals(emptyList<Any>(), note(id)["url"])
    }

    @Test
    fun e3CopyExportAndDeleteNote() {
        val id = seedNote("<p>share me</p>")
        val act = editor(id)
        waitFor { act.findViewById<AREditText>(R.id.are_editor).text.isNotEmpty() }
        // The share button is found as the clickable node whose content description is the empty
        // string.
        val share = { compose.onNode(hasClickAction() and hasContentDescription("")).performClick() }

        share()
        compose.onNode(hasText("复制文本")).performClick()
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("share me", clip.primaryClip!!.getItemAt(0).text.toString())

        share()
        compose.onNode(hasText("导出PDF")).performClick()
        assertTrue(URL(sharedUrl()).readText().startsWith("%PDF"))
        // No share() call before this row, so the sheet is expected to stay open after the PDF
        // export.
        compose.onNode(hasText("导出Word")).performClick()
        assertTrue(URL(sharedUrl()).readText().contains("share me"))

        compose.onNode(hasText("删除")).performClick()
        waitFor { act.isFinishing }
        // Deleting the note from the editor finishes the activity and leaves the list total at
        // zero.
        assertEquals(0.0, (call("mysavelist.php")["total"] as Number).toDouble(), 0.0)
    }

    @Test
    fun e4SearchNotesAndAiDrawingsWithLoadMore() {
        // 101 matching titles are more than a first page of 100, so one note is left for
        // load-more; "banana" must never match.
        repeat(101) { call("addsave.php", "title" to "apple $it", "summary" to "s") }
        call("addsave.php", "title" to "banana", "summary" to "s")
        val notes = search("", "apple")
        waitFor { notes.notes.size == 100 }
        assertTrue(notes.notes.all { it.title!!.startsWith("apple") })
        // Scrolling to index 100, the end of the first page, is what triggers loading the 101st
        // note.
        compose.onNode(hasScrollAction()).performScrollToIndex(100)
        waitFor { notes.notes.size == 101 }

        call("yyaidraw.php", "content" to "a red cat")
        call("yyaidraw.php", "content" to "a blue dog")
        val ais = search("ai", "cat")
        waitFor { ais.ais.isNotEmpty() }
        // Only the "cat" drawing matches; the results are grouped, so the contents of every group
        // are flattened before comparing.
        assertEquals(listOf("a red cat"), ais.ais.flatMap { d -> d.list.map { it.content } })
        shows("a red cat")
    }

    @Test
    fun e5FileTransferListOpensDetail() {
        launch(Intent(app, FileActivity::class.java))
        compose.onAllNodes(hasText("标题") and hasClickAction())[0].performClick()
        shows("文件详情")
    }

    /**
     * Captures the view model inside onActivity, types the keyword and sends the IME action; an
     * empty type searches notes, "ai" searches drawings.
     */
    private fun search(type: String, keyword: String): SearchViewModel {
        lateinit var vm: SearchViewModel
        launch(Intent(app, SearchActivity::class.java).putExtra("type", type)) { vm = (it as SearchActivity).viewModel }
        compose.onNode(hasSetTextAction()).performTextInput(keyword)
        compose.onNode(hasSetTextAction()).performImeAction()
        return vm
    }

    private fun audioButton(i: Int) = compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("rec1")))[i]

    private fun editor(id: String): EditorActivity {
        lateinit var act: EditorActivity
        launch(Intent(app, EditorActivity::class.java).putExtra("id", id)) { act = it as EditorActivity }
        return act
    }

    private var scenario: ActivityScenario<*>? = null

    /** Starts the activity, closing the one started before (its screens would still be found). */
    private fun launch(intent: Intent, use: (android.app.Activity) -> Unit = {}) {
        // Closing the previous scenario first keeps an earlier screen's nodes from matching
        // queries on the new one.
        scenario?.close()
        scenario = ActivityScenario.launch<android.app.Activity>(intent).onActivity { use(it) }
    }

    private fun sharedUrl(): String {
        var chooser: Intent? = null
        // Robolectric hands out each started intent once, so this takes the next one, the chooser,
        // as soon as it appears.
        waitFor { shadowOf(app).nextStartedActivity?.also { chooser = it } != null }
        // The chooser wraps the real send intent, whose EXTRA_TEXT carries the exported file's
        // URL; a missing extra throws.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    private fun seedNote(html: String, audios: String = "[]"): String {
        val url = TestApp.server.store().upload("note.html", html.toByteArray())["upload_pic"] as String
        return call("addsave.php", "title" to "note", "summary" to "", "jsonUrl" to url, "url" to audios)["id"] as String
    }

    private fun note(id: String) = call("mysave_detail.php", "id" to id)

    @Suppress("UNCHECKED_CAST")
    private fun call(name: String, vararg fields: Pair<String, String>) = TestApp.server.store().handle(
        name, mapOf("token" to AccountManager.get().token, "uid" to AccountManager.get().uid) + fields
    ) as Map<String, Any?>

    private fun shows(text: String) = waitFor { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
}

/** Runs the main looper, its clock moving on (the app's delays), while waiting for the server. */
private fun waitFor(until: () -> Boolean) {
    // Gives up after 30 seconds of wall time.
    val deadline = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < deadline) {
        // Advances the main looper's clock by 50 ms and runs whatever becomes due, so posted
        // delays fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (until()) return
        // A short real sleep lets the server's own threads make progress between checks.
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}
