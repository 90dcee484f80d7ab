/*
 * Hosts the pen activation and connection flow in Compose. onCreate attaches this activity to
 * DeviceViewModel before setting the content, then draws the navigation graph with toast and
 * loading overlays. start opens the activity from the given context.
 */
package com.smart.smartpen.ui.device

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.LoadingScreen
import com.smart.base.ui.ToastScreen

/**
 * 激活/连接智能笔页面
 */
class DeviceActivity : BaseActivity() {
    // The same instance DeviceNavGraph gets from viewModel(), both being scoped to this activity.
    override val viewModel: DeviceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the view model is attached before any screen is composed.
        viewModel.attach(this)
        setContent {
            val systemUiController = rememberSystemUiController()
            // The status bar takes the primary color from SmartPenTheme.colors, read here outside
            // the SmartPenTheme block.
            systemUiController.setStatusBarColor(
                color = SmartPenTheme.colors.primary
            )
            SmartPenTheme {
                DeviceNavGraph()

                // ToastScreen and LoadingScreen come after the graph, so they are drawn on top of
                // whichever screen it shows.
                ToastScreen(viewModel)
                LoadingScreen(viewModel)
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DeviceActivity::class.java))
        }
    }
}
