package com.smart.base.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.provider.MediaStore
import android.view.View
import com.bumptech.glide.Glide
import com.smart.base.App
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapUtil {
    /** The bitmap stretched to width x height; a null bitmap gives a blank one of that size. */
    fun scaleBitmap(bitmap: Bitmap?, width: Int, height: Int): Bitmap =
        if (bitmap == null) Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        else Bitmap.createScaledBitmap(bitmap, width, height, true)

    /** The bitmap scaled to width x height, its corners rounded by radius. */
    fun roundedRectangleBitmap(bitmap: Bitmap, width: Int, height: Int, radius: Float): Bitmap {
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(scaleBitmap(bitmap, width, height), 0f, 0f, paint)
        return out
    }
}

/** Writes the bitmap to path as PNG, creating the folder. */
fun saveOnDisk(bitmap: Bitmap, path: String) {
    val file = File(path)
    file.parentFile?.mkdirs()
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** The part of the bitmap inside rect, clipped to the bitmap. */
fun Bitmap.cropBitmap(rect: Rect): Bitmap {
    val r = Rect(rect)
    r.intersect(0, 0, width, height)
    return Bitmap.createBitmap(this, r.left, r.top, r.width().coerceAtLeast(1), r.height().coerceAtLeast(1))
}

/** Loads the picture at url (or a local path) through Glide. */
suspend fun glideWithBitmap(url: String): Bitmap = withContext(Dispatchers.IO) {
    Glide.with(App.content).asBitmap().load(url).submit().get()
}

/** Adds the bitmap to the phone's picture album under name. */
fun Bitmap.saveToAlbum(activity: Activity, name: String) {
    MediaStore.Images.Media.insertImage(activity.contentResolver, this, name, name)
}

/** What the view shows inside rectF. */
fun View.bitmapFromView(rectF: RectF): Bitmap {
    val full = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    draw(Canvas(full))
    val rect = Rect()
    rectF.roundOut(rect)
    return full.cropBitmap(rect)
}

/** Saves what the view shows inside rectF to destPath. */
suspend fun View.drawBitmapWithRectF(rectF: RectF, destPath: String) {
    val bitmap = withContext(Dispatchers.Main) { bitmapFromView(rectF) }
    withContext(Dispatchers.IO) { saveOnDisk(bitmap, destPath) }
}

/** Saves what the whole view shows to destPath. */
suspend fun View.drawBitmap(destPath: String) {
    drawBitmapWithRectF(RectF(0f, 0f, width.toFloat(), height.toFloat()), destPath)
}
