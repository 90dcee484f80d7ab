/*
 * Writes one bitmap into a single-page PDF of the given width and height at path. create suspends
 * the caller, runs drawPDF on the IO dispatcher in AppScope, and resumes with path or with the
 * exception thrown. After a successful write the bitmap is recycled, so it must not be drawn
 * again.
 */
package com.smart.ben.draw.pdf

import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import com.smart.base.utils.AppScope
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PDFBuilder(
    var width: Int,
    var height: Int,
    var path: String,
    var bitmap: Bitmap
) {
    companion object {
        fun builder(width: Int, height: Int, path: String, bitmap: Bitmap): PDFBuilder {
            return PDFBuilder(width, height, path, bitmap)
        }
    }

    // Renders the PDF on the IO dispatcher and resumes with the output path.
    suspend fun create(): String = suspendCoroutine { call ->
        AppScope.launch(Dispatchers.IO) {
            // Resumes with the configured path only after the file is written, or with the failure.
            call.resumeWith(runCatching {
                drawPDF()
                pdfFile
            })
        }
    }

    private fun drawPDF() {
        val pdfDocument = PdfDocument()
        val pageInfo = PdfDocument.PageInfo.Builder(width, height, 1).create()
        val page = pdfDocument.startPage(pageInfo)
        val canvas = page.canvas
        // Drawn unscaled at the top-left, so parts beyond the page size are clipped.
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        pdfDocument.finishPage(page)
        val file = File(path)
        try {
            FileOutputStream(file).use { pdfDocument.writeTo(it) }
            // Only reached when writeTo succeeds; on failure the bitmap stays usable.
            bitmap.recycle()
        } finally {
            pdfDocument.close()
        }
    }

    private val pdfFile: String
        get() = path
}
