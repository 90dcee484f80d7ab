/*
 * Base activity that locks portrait orientation, optionally draws behind system bars, and exposes
 * a lazily created view model whose loading flag the setContent extension watches.
 */
package com.smart.base.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

open class BaseActivity : AppCompatActivity() {

    /**
     * Return true so onCreate lets content draw behind the status and navigation bars.
     */
    open fun fitSystemWindows(): Boolean = false

    open val viewModel by viewModels<BaseViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (fitSystemWindows()) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
        // Starts with an empty composition until a subclass sets its own content.
        setContent {

        }
    }
}
