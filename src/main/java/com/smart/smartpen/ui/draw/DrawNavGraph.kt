/*
 * Hosts a two-route navigation graph, "draw" and "play", where both screens share one
 * DrawViewModel. The view model's command flow is collected with lifecycle awareness and handed,
 * together with the nav controller, to Command. This lets view-model commands act on the same
 * controller that NavHost uses.
 */
package com.smart.smartpen.ui.draw

import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.smart.base.ui.Command
import com.smart.smartpen.ui.draw.draw.DrawScreen
import com.smart.smartpen.ui.draw.play.PlayScreen

@Composable
fun DrawNavGraph(
    viewModel: DrawViewModel,
    modifier: Modifier = Modifier
        .systemBarsPadding(),
    controller: NavHostController = rememberNavController(),
    startDestination: String = "draw"
) {
    /**
     * 监听 Command 的变化
     * */
    val command by viewModel.command.collectAsStateWithLifecycle()
    // Runs on each recomposition with the latest command value and must receive the same
    // controller that is passed to NavHost below.
    Command(command, controller)

    // startDestination must match one of the route strings registered in the builder, "draw" or
    // "play".
    NavHost(
        navController = controller,
        startDestination = startDestination,
        modifier = modifier,
        builder = {
            composable("draw") {
                // The back and play callbacks go to the view model rather than to the controller,
                // so navigation decisions stay in one place.
                DrawScreen(
                    viewModel = viewModel,
                    back = { viewModel.navigateBack() },
                    play = { viewModel.play() })
            }
            composable("play") {
                // Gets the same view model instance as the draw route, so both screens work on one
                // shared state.
                PlayScreen(drawViewModel = viewModel)
            }
        }
    )
}
