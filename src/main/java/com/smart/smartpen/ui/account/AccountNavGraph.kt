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
 * All account routes share one viewModel, so state set while on one route is still there on the
 * routes that come after it.
 */
@Composable
fun AccountNavGraph(
    modifier: Modifier = Modifier,
    viewModel: AccountViewModel,
    navController: NavHostController = rememberNavController(),
    startDestination: String = "check"
){
    // The command is read with lifecycle awareness, so collection pauses while the lifecycle is
    // below STARTED.
    Command(command = viewModel.command.collectAsStateWithLifecycle().value, navController)
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier
    ){
        composable("login") {
            LoginScreen(viewModel = viewModel)
        }
        composable("register") {
            RegisterScreen(viewModel = viewModel)
        }
        composable("check") {
            CheckScreen(viewModel = viewModel)
        }
        // Several routes render the same CodeScreen; they differ only through the flags on
        // viewModel.
        composable("forget_password") {
            CodeScreen(viewModel = viewModel)
        }
        composable("set_password") {
            // This runs on every composition of the route, and nothing in this graph resets it, so
            // it stays true on later CodeScreen routes.
            viewModel.changePassword = true
            CodeScreen(viewModel = viewModel)
        }
        composable("del_account") {
            // Like changePassword, this flag is only ever set to true here and outlives the route.
            viewModel.deleteAccount = true
            CodeScreen(viewModel = viewModel)
        }
        composable("set_password_success") {
            CodeScreen(viewModel = viewModel)
        }
        composable("set_password_fail") {
            CodeScreen(viewModel = viewModel)
        }
        composable("code_verify") {
            CodeScreen(viewModel = viewModel)
        }
        composable("new_password") {
            NewPasswordScreen(viewModel = viewModel)
        }
        composable("forget_success") {
            ForgetSuccessScreen(viewModel = viewModel)
        }
        composable("new_avatar") {
            NewAvatarScreen(viewModel = viewModel)
        }
        composable("new_profile") {
            NewProfileScreen(viewModel = viewModel)
        }
        composable("new_success") {
            NewSuccessScreen(viewModel = viewModel)
        }
        composable("new_register") {
            NewRegisterScreen(viewModel = viewModel)
        }
    }
}
