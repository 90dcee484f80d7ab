/*
 * Hosts the pen page: it gets its view model, attaches itself to it, then sets a Compose tree that
 * colors the status bar, then draws the pen navigation graph plus toast and loading screens, all
 * sharing that one view model.
 */
package com.smart.smartpen.ui.pen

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
 * 笔页面
 */
class PenActivity : BaseActivity() {
    override val viewModel: PenViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching comes before setContent, so the view model is already bound when the
        // composables first read it.
        viewModel.attach(this)
        setContent {
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = SmartPenTheme.colors.primary
            )
            SmartPenTheme {
                PenNavGraph(viewModel = viewModel)

                ToastScreen(viewModel)
                LoadingScreen(viewModel)
            }
        }
    }

    companion object {
        /**
         * Opens the pen page with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PenActivity::class.java))
        }
    }
}
