/*
 * Hosts the screens of a Compose navigation graph whose start destination is read from the view
 * model's startRoute flow. The two start helpers pack a "route" and an "id" extra into the
 * launching intent. In onCreate the view model is attached to the activity before setContent, and
 * the route drives both the status bar color and the graph's start destination.
 */
package com.smart.smartpen.ui.rili

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.setContent

class RiliActivity : BaseActivity() {
    override val viewModel: RiliViewModel by viewModels()

    companion object {
        const val TAG = "RiliActivity"

        fun start(context: Context, startRoute: String = RiliDestinations.RILI_LIST, id: String = "") {
            val starter = Intent(context, RiliActivity::class.java)
            starter.putExtra("route", startRoute)
            starter.putExtra("id", id)
            context.startActivity(starter)
        }

        // This overload always opens RILI_LIST and adds FLAG_ACTIVITY_NEW_TASK, so it can launch
        // from a non-activity context such as an application context.
        fun start(context: Context, id: String = "") {
            val starter = Intent(context, RiliActivity::class.java)
            starter.putExtra("route", RiliDestinations.RILI_LIST)
            starter.putExtra("id", id)
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attach(this)
        setContent {
            val systemUiController = rememberSystemUiController()
            val route = viewModel.startRoute.collectAsStateWithLifecycle()
            // Only RILI_ADD_ALL gets its own fixed status bar color; every other route uses the
            // theme's primary color.
            if (route.value == RiliDestinations.RILI_ADD_ALL) {
                systemUiController.setStatusBarColor(Color(0xFF041B67))
            } else {
                systemUiController.setStatusBarColor(SmartPenTheme.colors.primary)
            }
            RiliNavGraph(viewModel = viewModel, startDestination = route.value)
            // Runs once, after the first composition has set up the nav graph.
            LaunchedEffect(Unit) { viewModel.checkDetail() }
        }
    }
}
