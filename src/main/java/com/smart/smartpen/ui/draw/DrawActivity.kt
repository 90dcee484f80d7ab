/*
 * Hosts the drawing screens in a full-screen activity that keeps the display awake. onCreate sets
 * the window flags before any content exists, attaches the shared DrawViewModel, and then composes
 * the navigation graph and the toast layer around it. The nav controller created during
 * composition is kept in a field so that back presses can check the current route. Pause and
 * resume are forwarded to the view model after the framework calls.
 */
package com.smart.smartpen.ui.draw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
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
    override val viewModel: DrawViewModel by viewModels()

    companion object {
        const val TAG = "DrawActivity"

        fun start(context: Context) {
            val intent = Intent(context, DrawActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Null until the first composition assigns it, and onBackPressed depends on that.
     */
    private var navController: NavHostController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        viewModel.attach(this)
        setContent {
            DisposableEffect(viewModel) {
                // Keep the screen on while drawing; the same window is released on dispose
                val window = window
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                onDispose {
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = SmartPenTheme.colors.primary,
                darkIcons = false
            )
            // Stored so that onBackPressed, which runs outside composition, can read the current
            // destination.
            navController = rememberNavController()
            DrawNavGraph(controller = navController!!, viewModel = viewModel)
            ToastScreen(viewModel)
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }


    override fun onBackPressed() {
        // With no controller or route yet, the back press is swallowed. On the draw route it goes
        // to the view model's exit instead of the default handling.
        val currentRoute = navController?.currentDestination?.route ?: return
        when (currentRoute) {
            DrawDestinations.DRAW -> {
                viewModel.exit()
            }

            else -> super.onBackPressed()
        }
    }
}
