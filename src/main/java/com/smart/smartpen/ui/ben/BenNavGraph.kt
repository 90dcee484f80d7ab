/*
 * Builds the two-route Ben navigation graph. Picking a pid on home stores it in the shared view
 * model, then opens the list. The list's back action pops the stack or finishes the activity.
 * Commands from the activity's view model go to Command with the nav controller.
 */
package com.smart.smartpen.ui.ben

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.smart.base.log.L
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.smartpen.ui.ben.home.HomeScreen
import com.smart.smartpen.ui.ben.list.ListScreen

@Composable
fun BenNavGraph(
    modifier: Modifier = Modifier,
    viewModel: BenViewModel,
    navController: NavHostController = rememberNavController(),
    startDestination: String = BenDestinations.BEN_HOME
) {
    L.i("BenNavGraph", "startDestination = $startDestination")
    // The cast throws ClassCastException unless this composition is hosted by a BaseActivity.
    val activity = LocalContext.current as BaseActivity
    // When BenActivity is the host, this is the same BenViewModel that is passed in as viewModel.
    val command by activity.viewModel.command.collectAsStateWithLifecycle()

    Command(command, navController)

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier
    ) {

        composable(BenDestinations.BEN_HOME) {
            HomeScreen(viewModel) {
                // Stored before navigating so the list screen can read the chosen pid from the
                // shared view model.
                viewModel.selectedPid = it
                navController.navigate(BenDestinations.BEN_LIST)
            }

        }

        composable(BenDestinations.BEN_LIST) {
            ListScreen(viewModel) {
                // Leave the activity when there is no screen to go back to
                if (!navController.popBackStack()) {
                    activity.finish()
                }
            }
        }
    }
}
