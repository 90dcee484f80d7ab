/*
 * Top-level helpers for density scaling, hex colour parsing and formatting, phone-number matching,
 * byte-size text, and shortcuts that open a browser or app settings, fill the clipboard or read
 * string resources. Apart from the system display density, they share only the context in
 * App.content, through which every intent, clipboard and resource call goes.
 */
package com.smart.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.compose.ui.graphics.Color
import com.smart.base.App
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Divides by the system display density and truncates toward zero, e.g. at density 2.75, 100.px
 * gives 36.
 */
val Int.px: Int
    get() =
        (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Multiplies by the density and truncates, e.g. at density 2.75, 10.dp gives 27.
 */
val Int.dp: Int
    get() =
        (this * Resources.getSystem().displayMetrics.density).toInt()

val Float.px: Float
    get() =
        (this / Resources.getSystem().displayMetrics.density)

val Float.dp: Float
    get() =
        (this * Resources.getSystem().displayMetrics.density)

fun runIO(block: () -> Unit) {
    // Returns at once; block runs later on an IO thread of AppScope.
    AppScope.launch(Dispatchers.IO) {
        block()
    }
}

/**
 * 把 hex 色值字符串转换成颜色，格式 例 #FF0100, #fff, #000000ff（包含透明度）
 */
fun String.toColor(default: Color = Color.White): Color {
    // A malformed string makes parseColor throw; the trace is printed and default is returned, so
    // this never throws.
    return try {
        Color(android.graphics.Color.parseColor(this))
    } catch (e: Exception) {
        e.printStackTrace()
        default
    }
}

fun String.toColorInt(): Int {
    // Unlike toColor, bad input is not caught and parseColor's exception reaches the caller.
    return android.graphics.Color.parseColor(this)
}

/**
 * Alpha is dropped; each channel is scaled from 0..1 and written as two lowercase hex digits, e.g.
 * red 1.0 becomes ff.
 */
fun Color.toHexCode(): String {
    // 将各个颜色通道的值转换为 0-255 的范围
    // 将颜色值转换为 Byte 范围（0-255），并用 String.format 转为十六进制字符串
    return String.format(
        "#%02x%02x%02x",
        (red * 255).toInt(),
        (green * 255).toInt(),
        (blue * 255).toInt()
    )
}

fun String.isPhone(): Boolean {
    // Matches exactly 11 digits starting with 1 whose second digit is 3 to 9.
    return Regex("^1[3-9]\\d{9}$").matches(this)
}


fun String.openBrowser() {
    if (isEmpty()) return
    val intent = Intent()
    intent.action = Intent.ACTION_VIEW
    intent.data = Uri.parse(this)
    // Needed so the activity can be started from a non-Activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    App.content.startActivity(intent)
}

fun String.readableSize(): String {
    // An empty string counts as zero; other non-numeric text throws from toLong.
    return (if (isEmpty()) "0" else this).toLong().readableSize()
}

/**
 * Return the readable file size : 1024 -> 1 KB.
 * 文件大小格式转换 1024 -> 1 KB ...
 */
fun Long.readableSize(bits: Boolean = false): String {
    val unit = 1024
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    val unitBits = arrayOf("b", "Kb", "Mb", "Gb", "Tb")
    var size = this
    if (bits) size *= 8;
    // Zero or negative sizes return "0 " with no unit.
    if (size <= 0) return "0 "
    // The integer part picks the unit, e.g. 1536 gives about 1.06, so KB, and 1536/1024 is
    // formatted as "1.5 KB".
    val digitGroups = Math.log10(size.toDouble()) / Math.log10(unit.toDouble())
    return DecimalFormat("#,##0.#").format(
        size / Math.pow(unit.toDouble(), digitGroups.toInt().toDouble())
    ) + " " + (if (bits) unitBits[digitGroups.toInt()] else units[digitGroups.toInt()])
}


/**
 * 跳转到应用详细设置
 */
fun openAppSetting() {
    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
    intent.setData(Uri.fromParts("package", getPackageName(), null))
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    App.content.startActivity(intent)

}

/**
 * 复制内容到剪贴板
 */
fun copyToClipboard(text: String) {
    val clipboardManager = App.content.getSystemService(Context.CLIPBOARD_SERVICE)
            as ClipboardManager
    val clipData = ClipData.newPlainText("text", text)
    clipboardManager.setPrimaryClip(clipData)
}

fun strResource(id: Int): String {
    return App.content.resources.getString(id)
}

fun strResource(id: Int, vararg formatArgs: Any?): String {
    return App.content.resources.getString(id, *formatArgs)
}
