/*
 * Hosts the drawing screens in Compose. start launches the activity, and onCreate binds
 * DrawViewModel to it before composing. The composition keeps the display awake while it is
 * active, then shows the draw navigation graph with a toast layer fed by the same view model.
 */
package com.smart.smartpen.ui.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.DisposableEffect
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.ToastScreen
import com.smart.base.ui.setContent

class DrawActivity : BaseActivity() {
    /**
     * Assigned inside setContent each time that block composes, so reading it before the first
     * composition throws UninitializedPropertyAccessException.
     */
    private lateinit var navController: NavHostController
    override val viewModel: DrawViewModel by viewModels()

    companion object {
        const val TAG = "DrawActivity"

        fun start(context: Context) {
            context.startActivity(Intent(context, DrawActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attach(this)
        setContent {
            // Keep the screen on while drawing
            DisposableEffect(viewModel) {
                // The window is captured once when the effect starts, so onDispose clears the flag
                // on the same window it was added to; the effect reruns only if viewModel changes.
                val window = this@DrawActivity.window
                window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                onDispose {
                    window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
            rememberSystemUiController().setStatusBarColor(SmartPenTheme.colors.primary, false)
            navController = rememberNavController()
            DrawNavGraph(viewModel, navController = navController)
            ToastScreen(viewModel)
        }
    }

}
