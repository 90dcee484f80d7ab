package com.smart.base.components

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import com.smart.base.log.L

@Composable
fun ZoomImage(bitmap: Bitmap, modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // The PhotoView is built once. The bitmap is set in update, so a new bitmap replaces the image
    // on recomposition, zoomable from 1x to 2x.
    AndroidView(
        factory = { it ->
            PhotoView(it).apply { // PhotoView is a third-party library that supports zooming
                setZoomable(true)
                // Set the maximum scale
                maximumScale = 2.0f
                // Set the minimum scale
                minimumScale = 1.0f
                // Set the click listener
                setOnClickListener {
                    onClick()
                    L.i("ZoomImage", "setOnClickListener")
                }
            }
        },
        modifier = modifier,
        update = { photoView ->
            photoView.setImageBitmap(bitmap)
        }
    )

}
