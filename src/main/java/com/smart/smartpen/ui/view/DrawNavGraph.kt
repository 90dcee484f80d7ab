/*
 * Hosts the draw and play screens in one NavHost, and both screens share the same DrawViewModel.
 * The view model's command flow is collected with lifecycle awareness and passed, together with
 * navController, to Command.
 */
package com.smart.smartpen.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.smart.base.ui.Command
import com.smart.smartpen.ui.view.draw.DrawScreen
import com.smart.smartpen.ui.view.play.PlayScreen

@Composable
fun DrawNavGraph(
    viewModel: DrawViewModel,
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
    startDestination: String = DrawDestinations.DRAW
) {
    val navCommand = viewModel.command.collectAsStateWithLifecycle()
    // Command gets the latest collected value on each recomposition.
    Command(navCommand.value, navController)
    NavHost(navController = navController, startDestination = startDestination, modifier = modifier) {
        composable(DrawDestinations.DRAW) {
            // Back and play actions go through the view model, not straight to navController.
            DrawScreen(viewModel, {
                viewModel.navigateBack()
            }, {
                viewModel.play()
            })
        }
        composable(DrawDestinations.PLAY) {
            // The same viewModel instance is passed, so the play screen sees the state built while
            // drawing.
            PlayScreen(viewModel)
        }
    }
}
