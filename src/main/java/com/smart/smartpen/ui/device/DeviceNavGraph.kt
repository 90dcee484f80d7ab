/*
 * Hosts the device screens in one navigation graph. All of them share a single DeviceViewModel,
 * whose command stream is handed to Command together with the nav controller.
 */
package com.smart.smartpen.ui.device

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.smartpen.ui.device.active.ActiveScreen
import com.smart.smartpen.ui.device.connected.ConnectedScreen
import com.smart.smartpen.ui.device.connecting.ConnectingScreen
import com.smart.smartpen.ui.device.empty.EmptyScreen
import com.smart.smartpen.ui.device.list.ListScreen

@Composable
fun DeviceNavGraph(
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
    startDestination: String = "device_active"
) {
    // viewModel scopes the model to the nearest ViewModelStoreOwner, so every screen below gets
    // the same instance across recompositions.
    val model = viewModel<DeviceViewModel>()
    // The cast throws ClassCastException if the hosting context is not a BaseActivity, and attach
    // runs again on each recomposition.
    model.attach(LocalContext.current as BaseActivity)
    // The latest command value is collected only while the lifecycle is at least STARTED.
    Command(model.command.collectAsStateWithLifecycle().value, navController)
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier
    ) {
        // Routes must match startDestination; EmptyScreen is the only screen that receives no
        // model.
        composable("device_active") { ActiveScreen(model) }
        composable("device_list") { ListScreen(model) }
        composable("device_empty") { EmptyScreen() }
        composable("device_connecting") { ConnectingScreen(model) }
        composable("device_connected") { ConnectedScreen(model) }
    }
}
