package com.smart.base.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.smart.base.App
import com.smart.base.log.L
import java.io.File
import kotlin.coroutines.suspendCoroutine

/**
 * Save [content] into file [file].
 *
 */
suspend fun saveFile(file: File, content: String) = suspendCoroutine<Unit> {
    // Resumes only after the write finishes, so callers can read the file as soon as saveFile
    // returns.
    runIO {
        it.resumeWith(runCatching {
            if (!file.exists()) {
                file.createNewFile()
            }
            file.writeText(content)
        })
    }
}

/**
 * Read file [file] into text.
 *
 */
suspend fun readFile(file: File): String = suspendCoroutine {
    runIO {
        it.resumeWith(runCatching { file.readText() })
    }
}

/**
 * Get a cache file by [fileName]
 *
 */
fun cacheFile(fileName: String): File {
    // Any existing file with this name is deleted first, so the caller always gets a new empty
    // file. Two callers using the same name share, and overwrite, one file.
    return File(App.cacheDir, fileName).apply {
        if (exists()) {
            delete()
        }
        createNewFile()
    }
}

/**
 * Share the file at [filePath] with any app.
 */
fun sendFile(filePath: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "*/*"

    //Create an intent with an attached file.
    val file = File(filePath)

    // A path the FileProvider can't serve is not shared: a file Uri would throw on Android 7 and later
    val contentUri: Uri = try {
        // Throws IllegalArgumentException when the path is outside the FileProvider's configured
        // roots; nothing is shared then.
        getContentUriFromFile(file)
    } catch (e: IllegalArgumentException) {
        L.i("jdoe", "File is outside the FileProvider paths, do nothing.")
        return
    }
    intent.putExtra(Intent.EXTRA_STREAM, contentUri)
    try {
        val chooser = Intent.createChooser(intent, "Share File")
        // Starting an activity from a non-Activity context requires NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the chosen app read the content Uri without its own storage permission.
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        App.content.startActivity(chooser)
    } catch (e: ActivityNotFoundException) {
        // When no app can handle the share, it is only logged and the call returns without any
        // user-visible result.
        L.i("jdoe", "No app handles it, do nothing.")
    }
}

/**
 * Share the image at [filePath].
 */
fun sendImageFile(filePath: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "image/*"

    //Create an intent with an attached file.
    val file = File(filePath)

    val contentUri: Uri = try {
        getContentUriFromFile(file)
    } catch (e: IllegalArgumentException) {
        L.i("jdoe", "File is outside the FileProvider paths, do nothing.")
        return
    }
    intent.putExtra(Intent.EXTRA_STREAM, contentUri)
    try {
        val chooser = Intent.createChooser(intent, "Share File")
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        App.content.startActivity(chooser)
    } catch (e: ActivityNotFoundException) {
        L.i("jdoe", "No app handles it, do nothing.")
    }
}

/**
 * Share the PDF at [filePath].
 */
fun sendPDFFile(filePath: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "application/pdf"

    //Create an intent with an attached file.
    val file = File(filePath)

    val contentUri: Uri = try {
        getContentUriFromFile(file)
    } catch (e: IllegalArgumentException) {
        L.i("jdoe", "File is outside the FileProvider paths, do nothing.")
        return
    }
    intent.putExtra(Intent.EXTRA_STREAM, contentUri)
    try {
        val chooser = Intent.createChooser(intent, "Share File")
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        App.content.startActivity(chooser)
    } catch (e: ActivityNotFoundException) {
        L.i("jdoe", "No app handles it, do nothing.")
    }
}

/**
 * Share the video at [filePath].
 */
fun sendVideoFile(filePath: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "video/*"

    //Create an intent with an attached file.
    val file = File(filePath)

    val contentUri: Uri = try {
        getContentUriFromFile(file)
    } catch (e: IllegalArgumentException) {
        L.i("jdoe", "File is outside the FileProvider paths, do nothing.")
        return
    }
    intent.putExtra(Intent.EXTRA_STREAM, contentUri)
    try {
        val chooser = Intent.createChooser(intent, "Share File")
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        App.content.startActivity(chooser)
    } catch (e: ActivityNotFoundException) {
        L.i("jdoe", "No app handles it, do nothing.")
    }
}

/**
 * Share the DXF drawing at [filePath].
 */
fun sendDxfFile(filePath: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "application/dxf"

    //Create an intent with an attached file.
    val file = File(filePath)

    val contentUri: Uri = try {
        getContentUriFromFile(file)
    } catch (e: IllegalArgumentException) {
        L.i("jdoe", "File is outside the FileProvider paths, do nothing.")
        return
    }
    intent.putExtra(Intent.EXTRA_STREAM, contentUri)
    try {
        val chooser = Intent.createChooser(intent, "Share File")
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        App.content.startActivity(chooser)
    } catch (e: ActivityNotFoundException) {
        L.i("jdoe", "No app handles it, do nothing.")
    }
}

/**
 * Share the SVG image at [filePath].
 */
fun sendSVGFile(filePath: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "image/svg+xml"

    //Create an intent with an attached file.
    val file = File(filePath)

    val contentUri: Uri = try {
        getContentUriFromFile(file)
    } catch (e: IllegalArgumentException) {
        L.i("jdoe", "File is outside the FileProvider paths, do nothing.")
        return
    }
    intent.putExtra(Intent.EXTRA_STREAM, contentUri)
    try {
        val chooser = Intent.createChooser(intent, "Share File")
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        App.content.startActivity(chooser)
    } catch (e: ActivityNotFoundException) {
        L.i("jdoe", "No app handles it, do nothing.")
    }
}

/**
 * Share [url] as plain text.
 */
fun sendURL(url: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, url)
    try {
        // Only text is shared, so no file Uri and no FileProvider lookup is involved.
        val chooser = Intent.createChooser(intent, "Share url")
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        App.content.startActivity(chooser)
    } catch (e: ActivityNotFoundException) {
        L.i("jdoe", "No app handles it, do nothing.")
    }
}

/**
 * Converting file path to content Uri fileProvider
 */
fun getContentUriFromFile(file: File) : Uri{
    // The authority must match the provider declared for "<packageName>.FileProvider". The call
    // throws IllegalArgumentException for files outside that provider's paths, and the share
    // helpers catch that.
    return FileProvider.getUriForFile(
        App.content,
        "${App.content.packageName}.FileProvider",
        file
    )
}

/**
 * Path of the app's external music directory, or empty if unavailable
 */
fun getMusicExternalStoragePath(): String {
    val dir = App.content.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
    // getExternalFilesDir returns null when external storage is not available, so this yields ""
    // rather than null.
    return if (!dir?.absolutePath.isNullOrEmpty()) {
        dir?.absolutePath ?: ""
    } else {
        ""
    }
}

/**
 * Path of the masterben folder on external storage
 */
fun getMasterBenSdcardPath(): String {
    // The trailing slash lets callers append a file name directly, e.g. path + "a.pdf".
    return Environment.getExternalStoragePublicDirectory(null).absolutePath + "/masterben/"
}
