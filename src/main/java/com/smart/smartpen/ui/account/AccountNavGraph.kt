/*
 * Builds the account section's navigation graph, in which one NavHost maps string routes to the
 * login, registration, verification-code, password and profile screens. Every screen gets the same
 * AccountViewModel, so state set on one route, such as the changePassword and deleteAccount flags,
 * is visible on the others. On each recomposition, the view model's latest command is handed to
 * Command together with the same navController.
 */
package com.smart.smartpen.ui.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.smart.base.ui.Command
import com.smart.smartpen.ui.account.check.CheckScreen
import com.smart.smartpen.ui.account.code.CodeScreen
import com.smart.smartpen.ui.account.login.LoginScreen
import com.smart.smartpen.ui.account.profile.ForgetSuccessScreen
import com.smart.smartpen.ui.account.profile.NewAvatarScreen
import com.smart.smartpen.ui.account.profile.NewPasswordScreen
import com.smart.smartpen.ui.account.profile.NewProfileScreen
import com.smart.smartpen.ui.account.profile.NewSuccessScreen
import com.smart.smartpen.ui.account.register.NewRegisterScreen
import com.smart.smartpen.ui.account.register.RegisterScreen

/**
 * Without an explicit startDestination the graph opens on the "check" route, which shows
 * CheckScreen, and a caller may pass its own navController.
 */
@Composable
fun AccountNavGraph(
    modifier: Modifier = Modifier,
    viewModel: AccountViewModel,
    navController: NavHostController = rememberNavController(),
    startDestination: String = "check"
){
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // Command receives new commands only then.
    Command(viewModel.command.collectAsStateWithLifecycle().value, navController)
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier
    ){
        composable("login") {
            LoginScreen(baseViewModel = viewModel)
        }
        composable("register") {
            RegisterScreen(baseViewModel = viewModel)
        }
        composable("check") {
            CheckScreen(accountViewModel = viewModel)
        }
        composable("forget_password") {
            CodeScreen(baseViewModel = viewModel)
        }
        composable("set_password") {
            // The flag is set each time this destination composes, before CodeScreen runs; this
            // graph never sets it back to false, so it stays true on the shared view model.
            viewModel.changePassword = true
            CodeScreen(baseViewModel = viewModel)
        }
        composable("del_account") {
            // Same pattern as set_password, for account deletion.
            viewModel.deleteAccount = true
            CodeScreen(baseViewModel = viewModel)
        }
        // These routes pass CodeScreen no flag or argument, so what it shows depends only on the
        // view model's current state.
        composable("set_password_success") {
            CodeScreen(baseViewModel = viewModel)
        }
        composable("set_password_fail") {
            CodeScreen(baseViewModel = viewModel)
        }
        composable("code_verify") {
            CodeScreen(baseViewModel = viewModel)
        }
        composable("new_password") {
            NewPasswordScreen(accountViewModel = viewModel)
        }
        composable("forget_success") {
            ForgetSuccessScreen(accountViewModel = viewModel)
        }
        composable("new_avatar") {
            NewAvatarScreen(accountViewModel = viewModel)
        }
        composable("new_profile") {
            NewProfileScreen(accountViewModel = viewModel)
        }
        composable("new_success") {
            NewSuccessScreen(accountViewModel = viewModel)
        }
        composable("new_register") {
            NewRegisterScreen(accountViewModel = viewModel)
        }
    }
}
