package com.smart.base.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import android.view.ViewGroup
import android.widget.FrameLayout

@Composable
fun VideoPlayer(url: String) {
    // Get the current context
    val context = LocalContext.current

    // Initialize ExoPlayer
    val exoPlayer = remember(url) {
        // Built again whenever url changes, since url is the remember key.
        ExoPlayer.Builder(context).build().apply {
            // Set the media source
            val dataSourceFactory: DataSource.Factory =
                DefaultDataSource.Factory(context, DefaultDataSource.Factory(context))
            // The inner factory handles network URIs, and the outer one adds file, asset and
            // content URIs around it.
            val mediaSource: MediaSource =
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                    MediaItem.fromUri(url)
                )
            setMediaSource(mediaSource)
            // Loading starts as soon as the player is built, before any view attaches.
            prepare()
        }
    }.apply {
        // These settings are applied again on every recomposition, outside remember.
        playWhenReady = true        // Auto play when ready
        videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        repeatMode = Player.REPEAT_MODE_ONE // Set to repeat the video
    }


    // AndroidView to bridge ExoPlayer into Compose UI
    AndroidView(factory = {
        PlayerView(context).apply {
            hideController()
            // No playback controls are shown, so the user cannot pause or seek.
            setUseController(false)
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM // 设置视频缩放模式
            player = exoPlayer // Set the player
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }, update = { it.player = exoPlayer })

    // Clean up when the composable is removed from the composition
    DisposableEffect(exoPlayer) {
        onDispose {
            // Runs when the composable leaves composition or the player is replaced. The player
            // cannot be used after this.
            exoPlayer.release()
        }
    }
}

@Preview
@Composable
fun VideoPlayerPreview() {
    VideoPlayer(url = "https://media.w3.org/2010/05/sintel/trailer.mp4")
}
