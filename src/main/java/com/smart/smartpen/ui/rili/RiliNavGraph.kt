/*
 * Hosts the rili screens in one Compose navigation host, and every screen gets the same
 * RiliViewModel. The view model's command flow is collected as state and passed, together with the
 * nav controller, to Command. Routes are plain strings, and the host starts at "rili_list" unless
 * the caller supplies another start destination.
 */
package com.smart.smartpen.ui.rili

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.smart.base.ui.Command
import com.smart.smartpen.ui.rili.add.RiliAddScreen
import com.smart.smartpen.ui.rili.addall.AddAllScreen
import com.smart.smartpen.ui.rili.calendar.CalendarScreen
import com.smart.smartpen.ui.rili.list.RiliListScreen

@Composable
fun RiliNavGraph(
    modifier: Modifier = Modifier,
    viewModel: RiliViewModel,
    navController: NavHostController = rememberNavController(),
    startDestination: String = "rili_list"
) {

    // 处理所有事件
    val command by viewModel.command.collectAsState()
    Command(command, navController)

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier
    ) {
        // Every route receives the same viewModel instance, so state such as edit or detailID that
        // one screen sets is still there when the next screen opens.
        composable("rili_list") {
            RiliListScreen(viewModel)
        }
        composable("rili_detail") {
            RiliDetailScreen(viewModel)
        }
        composable("rili_add") {
            RiliAddScreen(viewModel)
        }
        composable("rili_add_all") {
            AddAllScreen(viewModel)
        }
        // The startDestination passed in must match one of these registered route strings.
        composable("rili_calendar") {
            CalendarScreen(viewModel)
        }
    }
}

@Composable
fun RiliDetailScreen(viewModel: RiliViewModel) {

}
