/*
 * Hosts the two AI screens in a Compose navigation graph, and both routes receive the same
 * AiViewModel from the caller. The host activity's command flow is collected here and handed to
 * Command together with this graph's controller, so the activity's view model can act on this
 * graph's navigation.
 */
package com.smart.smartpen.ui.ai

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.smartpen.ui.ai.draw.AiDrawingScreen

@Composable
fun AiNavGraph(
    modifier: Modifier = Modifier.fillMaxSize(),
    viewModel: AiViewModel,
    navController: NavHostController = rememberNavController(),
    startDestination: String = "ai_home",
) {
    // Casts the context to BaseActivity, so any other host throws ClassCastException; collection
    // pauses while the lifecycle is below STARTED.
    val command = (LocalContext.current as BaseActivity).viewModel.command.collectAsStateWithLifecycle()
    Command(command.value, navController)

    NavHost(
        modifier = modifier,
        navController = navController,
        startDestination = startDestination,
    ) {
        composable(
            route = "ai_home",
        ) {
            AiScreen(viewModel)
        }
        // Uses the same view model instance as the home route, so the prompt and model chosen
        // there are still set here.
        composable(
            route = "ai_detail",
        ) {
            AiDrawingScreen(viewModel)
        }
    }

}
