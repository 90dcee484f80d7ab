/*
 * Runs the pen feature's screen flow: one NavHost with four routes shares a single PenViewModel,
 * going from the detail screen through two repair-form screens to a final screen. Commands from
 * the view model are collected and passed to Command with the same controller, so the view model
 * can also drive navigation.
 */
package com.smart.smartpen.ui.pen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.smartpen.MainActivity
import com.smart.smartpen.ui.pen.detail.DetailScreen
import com.smart.smartpen.ui.pen.repair.Repair1Screen
import com.smart.smartpen.ui.pen.repair.Repair2Screen
import com.smart.smartpen.ui.pen.repair.Repair3Screen

@Composable
fun PenNavGraph(
    modifier: Modifier = Modifier,
    viewModel: PenViewModel,
    controller: NavHostController = rememberNavController(),
    startDestination: String = "pen_detail"
) {
    // The cast throws if this is not hosted in a BaseActivity; the activity is needed to leave the
    // flow from the last screen.
    val context = LocalContext.current as BaseActivity
    val nav by viewModel.command.collectAsStateWithLifecycle()
    Command(nav, controller)
    NavHost(
        navController = controller,
        startDestination = startDestination,
        modifier = modifier
    ) {
        composable("pen_detail") {
            DetailScreen(viewModel = viewModel) {
                controller.navigate("pen_repair1")
            }
        }
        composable("pen_repair1") {
            Repair1Screen(viewModel) {
                // The description is checked before the photos, so when both are empty only the
                // first toast shows.
                if (viewModel.repairDesc.isEmpty()) {
                    viewModel.showCenterToast("请填写故障描述")
                } else if (viewModel.pics.isEmpty()) {
                    viewModel.showCenterToast("请上传照片凭证")
                } else {
                    controller.navigate("pen_repair2")
                }
            }
        }

        composable("pen_repair2") {
            Repair2Screen(viewModel) {
                // Unlike the other screens, this one hands the controller itself to the view
                // model.
                viewModel.submitRepair(controller)
            }
        }
        composable("pen_repair3") {
            Repair3Screen(viewModel, {
            }, {
                // Starting MainActivity and then finishing this activity keeps the user from
                // pressing back into the finished pen flow.
                MainActivity.startMainActivity(context)
                context.finish()
            })
        }
    }
}
