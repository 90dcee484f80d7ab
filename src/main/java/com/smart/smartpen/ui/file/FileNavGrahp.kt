/*
 * Builds the navigation host for the file screens, starting at the list route by default, and lets
 * the view model's commands drive the same controller.
 */
package com.smart.smartpen.ui.file

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.smart.base.ui.Command
import com.smart.smartpen.ui.file.detail.DetailScreen
import com.smart.smartpen.ui.file.list.ListScreen

@Composable
fun FileNavGraph(
    modifier: Modifier=Modifier,
    viewModel: FileViewModel,
    navController: NavHostController = rememberNavController(),
    startDestination: String = FileDestinations.LIST
) {
    // Reading the state value here recomposes the graph on each new command, which Command
    // receives together with the NavHost's controller.
    val command = viewModel.command.collectAsState().value
    Command(e = command, controller = navController)

    NavHost(navController = navController, startDestination = startDestination, modifier = modifier) {
        composable(FileDestinations.LIST) {
            ListScreen(viewModel)
        }
        composable(FileDestinations.DETAIL) {
            // Gets neither the view model nor route arguments.
            DetailScreen()
        }
    }
}
