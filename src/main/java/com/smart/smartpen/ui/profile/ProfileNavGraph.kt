/*
 * Builds the profile section's navigation host, mapping route strings from ProfileDestinations to
 * screen composables that all share one ProfileViewModel. The view model's command flow is
 * collected as Compose state and passed to Command along with the same NavHostController the host
 * uses.
 */
package com.smart.smartpen.ui.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.smart.base.ui.Command

import com.smart.smartpen.ui.profile.about.About2Screen
import com.smart.smartpen.ui.profile.agreement.AgreementScreen
import com.smart.smartpen.ui.profile.del.DelScreen
import com.smart.smartpen.ui.profile.integral.IntegralScreen
import com.smart.smartpen.ui.profile.message.MessageScreen
import com.smart.smartpen.ui.profile.newuser.NewUserScreen
import com.smart.smartpen.ui.profile.privacy.PrivacyScreen
import com.smart.smartpen.ui.profile.profile.ProfileScreen

/**
 * A caller may pass its own controller, or one is remembered across recompositions; with no
 * explicit start the host opens on DEL_ACCOUNT, not PROFILE.
 */
@Composable
fun ProfileNavGraph(
    modifier: Modifier = Modifier,
    viewModel: ProfileViewModel,
    navController: NavHostController = rememberNavController(),
    startDestination: String = ProfileDestinations.DEL_ACCOUNT
) {
    // collectAsState with no initial value needs a StateFlow; the delegate recomposes this
    // function whenever a new command is emitted.
    val command by viewModel.command.collectAsState()
    Command(command, navController)
    NavHost(navController = navController, startDestination = startDestination, modifier = modifier) {
        // Every screen receives the same viewModel instance, so state changed on one route is
        // still there after navigating to another.
        composable(ProfileDestinations.PROFILE) {
            ProfileScreen(viewModel)
        }
        // SETTING, HELP and FEEDBACK show only their route string as text and take no view model.
        composable(ProfileDestinations.SETTING) {
            Text(ProfileDestinations.SETTING)
        }
        composable(ProfileDestinations.ABOUT) {
            About2Screen(viewModel)
        }
        composable(ProfileDestinations.NewUser) {
            NewUserScreen(viewModel)
        }
        composable(ProfileDestinations.HELP) {
            Text(ProfileDestinations.HELP)
        }
        composable(ProfileDestinations.FEEDBACK) {
            Text(ProfileDestinations.FEEDBACK)
        }
        composable(ProfileDestinations.PRIVACY) {
            PrivacyScreen(viewModel)
        }
        composable(ProfileDestinations.USER_AGREEMENT) {
            AgreementScreen(viewModel)
        }
        composable(ProfileDestinations.DEL_ACCOUNT) {
            DelScreen(viewModel)
        }
        //积分
        composable(ProfileDestinations.INTEGRAL) {
            IntegralScreen(viewModel)
        }

        composable(ProfileDestinations.MESSAGE) {
            MessageScreen(viewModel)
        }
    }
}
