/*
 * Tests the AI drawing screens under Robolectric against TestApp's in-process server, checking
 * both what the screens show and the rows that server stores. Each test launches a screen by
 * intent and works its Compose nodes. It then follows the chain of started activities with next
 * and finishDrawing, which pull intents from the shadow application while the looper runs. setUp
 * logs in afresh and clears the file roots and any queued started activities, so each test sees
 * only its own rows and intents. Stored results are read back through aiRows, which calls the list
 * endpoint with the current token.
 */
package com.smart.smartpen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import com.airbnb.lottie.LottieCompositionFactory
import com.smart.base.account.AccountManager
import com.smart.smartpen.ui.ai.AiActivity
import com.smart.smartpen.ui.ai.audio.AiAudioActivity
import com.smart.smartpen.ui.ai.draw.AiDrawActivity
import com.smart.smartpen.ui.ai.view.AiViewActivity
import com.smart.smartpen.ui.zoom.ZoomActivity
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
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

/** I1-I3: AI drawing from a sketch and from speech, and the result screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class AiTest {
    /**
     * The rule holds no activity of its own: each test launches one through ActivityScenario, and
     * the rule finds the composition in whatever window is showing.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use reads the token of the session opened in setUp, not one captured when
     * the test class was built.
     */
    private val fields get() = mapOf("token" to AccountManager.get().token)

    @Before
    fun setUp() {
        // The bare read comes first, ahead of logout and login; its value is discarded, so only
        // the side effects of reading it matter.
        TestApp.server
        TestApp.logout()
        TestApp.login()
        TestApp.clearFileRoots()
        // Drops intents still queued from earlier work; otherwise next() could return an activity
        // started before this test.
        shadowOf(app).clearNextStartedActivities()
    }

    /** I1: the sketch and description OrcViewModel hands over, a model chosen in the sheet, the finished job shown. */
    @Test
    fun drawingFromSketch() {
        val sketch = File(app.cacheDir, "sketch.png")
        // A 64×64 RGB image with one circle drawn on it, written as a PNG so AiActivity receives a
        // real file path through the filename extra.
        ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB).apply { graphics.drawOval(8, 8, 48, 48) }, "png", sketch)
        ActivityScenario.launch<AiActivity>(Intent(app, AiActivity::class.java)
            .putExtra("desc", "草地上的小猫").putExtra("filename", sketch.absolutePath))
        // Polls the semantics tree for up to 5 s until a node with the text watercolor exists,
        // before the model sheet is opened.
        compose.waitUntil(5000) { shown("watercolor") }
        compose.onNodeWithText("切换").performClick()
        compose.onNodeWithText("oil").performClick()
        // cartoon disappearing shows the sheet has closed; oil must then still be on screen as the
        // chosen model.
        compose.waitUntil(2000) { !shown("cartoon") }
        compose.onNodeWithText("oil").assertExists()
        compose.onNodeWithText("开始生成你的画作").performClick()
        // finishDrawing returns the intent for AiViewActivity, whose extras are checked against
        // the stored row below.
        val view = finishDrawing(next(AiDrawActivity::class.java))
        // the waiting screen's animation comes from the packaged assets
        assertTrue(LottieCompositionFactory.fromAssetSync(app, "black.json").value != null)

        val row = aiRows().single()
        assertEquals("草地上的小猫", row["content"])
        // The oil choice from the sheet must reach the stored job as the engine value 油画.
        assertEquals("油画", row["engine"])
        assertTrue((row["pic"] as String).startsWith("http://127.0.0.1:"))
        assertEquals(row["Creatpic"], view.getStringExtra("createPic"))
        assertTrue(view.getBooleanExtra("create", false))
    }

    /** I2: held mic, the stand-in's text for the fed audio shown, submitted as a speech job. */
    @Test
    fun drawingFromSpeech() {
        // Granted before launch, so a RECORD_AUDIO check in the app returns granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        var t = 0
        // Each read fills the buffer with samples 16384·sin(2π·440·t/16000), with t counting on
        // across reads so the tone never restarts; t=0 gives 0, and the peak is 16384, half of the
        // 16-bit range.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size) data[offset + i] = (16384 * sin(2 * PI * 440 * t++ / 16000)).toInt().toShort()
                return size
            }
        })
        ActivityScenario.launch<AiAudioActivity>(Intent(app, AiAudioActivity::class.java))
        // The finger goes down 100dp below the hint text, where the mic is pressed, and stays down
        // until up() below.
        compose.onNodeWithText("限制时长 15 秒").performTouchInput { down(Offset(width / 2f, height + 100.dp.toPx())) }
        // Real time passes while the finger is held, so the recording has a length; the regex
        // accepts any duration such as 1.5.
        Thread.sleep(1500)
        compose.onRoot().performTouchInput { up() }
        compose.waitUntil(5000) { shown("提交") }
        // A half-scale sine peaks at 20·log10(0.5) ≈ -6 dB and has an RMS of 0.5/√2, ≈ -9 dB, so
        // this text can only match a transcript of the fed audio.
        val said = Regex("""\d+\.\d s of audio, level -9 dB, peak -6 dB""")
        // The click lands 52dp above the top of the 提交 node, not on the text itself.
        compose.onNodeWithText("提交").performTouchInput { click(Offset(width / 2f, -52.dp.toPx())) }
        val draw = next(AiDrawActivity::class.java)
        val text = draw.getStringExtra("content")!!
        assertTrue(text, said.matches(text))
        compose.onNodeWithText(text).assertExists()
        finishDrawing(draw)
        val row = aiRows().single()
        assertEquals(text, row["content"])
        // A speech job carries no sketch, so its pic column stays empty.
        assertEquals("", row["pic"])
    }

    /** I3: a finished job's result screen: share, save to the album, view the original, draw again. */
    @Test
    fun viewResult() {
        // The job is created straight through the store rather than through the UI, and its id
        // comes back under the id key.
        val id = (TestApp.server.store().handle("yyaidraw.php", fields + ("content" to "海边的灯塔")) as Map<*, *>)["id"] as String
        // Two detail requests are made for that serial before the row is read.
        repeat(2) { TestApp.server.store().handle("myaidraw_detail.php", fields + ("serial" to id)) }
        val row = aiRows().single()
        var activity: Activity? = null
        ActivityScenario.launch<AiViewActivity>(Intent(app, AiViewActivity::class.java)
            .putExtra("createPic", row["Creatpic"] as String).putExtra("pic", "").putExtra("content", "海边的灯塔")
            .putExtra("stamp", row["stamp"] as String).putExtra("create", true)).onActivity { activity = it }
        compose.onNodeWithText("海边的灯塔").assertExists()

        compose.onNodeWithText("分享").performClick()
        val chooser = next()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared file is named after the last path segment of Creatpic: the stream URI must
        // end with that name, and a non-empty copy must exist in the cache dir.
        val name = (row["Creatpic"] as String).substringAfterLast("/")
        assertEquals(name, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        assertTrue(File(app.cacheDir, name).length() > 0)

        compose.onNodeWithText("图片下载").performClick()
        // TestApp.idle keeps running background work until the success toast appears.
        TestApp.idle { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        compose.onNodeWithText("查看 >").performClick()
        assertEquals(row["Creatpic"], next(ZoomActivity::class.java).getStringExtra("url"))

        compose.onNodeWithText("再来一张").performClick()
        // 再来一张 must finish the result screen.
        assertTrue(activity!!.isFinishing)
    }

    /**
     * Unlike onNodeWithText, this never fails: it is true when one or more nodes with the text
     * exist and false when none do.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /** The next activity the app started (of class cls when given), waiting for background work. */
    private fun next(cls: Class<*>? = null): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from the queue, so each started activity is
        // returned only once.
        TestApp.idle { intent = shadowOf(app).nextStartedActivity; intent != null }
        // With cls null any intent is accepted, as for the share chooser.
        if (cls != null) assertEquals(cls.name, intent!!.component?.className)
        return intent!!
    }

    /** AiDrawActivity as started: taps 继续等待, lets the polls run on the looper clock, returns AiViewActivity's intent. */
    private fun finishDrawing(draw: Intent): Intent {
        ActivityScenario.launch<AiDrawActivity>(draw)
        compose.onNodeWithText("继续等待").performClick()
        var view: Intent? = null
        // Each round moves the main looper's clock on 5 s, running the screen's delayed polls at
        // once, so 200 rounds cover 1000 s of simulated time; the 25 ms real sleep gives
        // background threads time to answer.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            view = shadowOf(app).nextStartedActivity
            // A non-local return out of repeat as soon as any activity starts; that activity must
            // be AiViewActivity.
            if (view != null) return view!!.also { assertEquals(AiViewActivity::class.java.name, it.component!!.className) }
            Thread.sleep(25)
        }
        throw AssertionError("AiViewActivity not started")
    }

    /**
     * The rows the server lists for the current token.
     */
    @Suppress("UNCHECKED_CAST")
    private fun aiRows() = (TestApp.server.store().handle("myaidrawlist.php", fields) as Map<*, *>)["list"] as List<Map<String, Any>>
}
