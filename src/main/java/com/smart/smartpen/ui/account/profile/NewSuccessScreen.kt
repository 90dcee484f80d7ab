/*
 * Shows the success page reached after an account is created, offering two round buttons that each
 * start MainActivity and then finish the current Activity. The first button passes true to
 * MainActivity.startMainActivity and the second uses its default call. A NewPasswordViewModel
 * built from the given AccountViewModel supplies only the back action for the Scaffold.
 */
package com.smart.smartpen.ui.account.profile

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.smart.base.components.Footer
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.MainActivity
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountViewModel

@Composable
fun NewSuccessScreen(accountViewModel: AccountViewModel, model: NewPasswordViewModel = viewModel(factory = object : ViewModelProvider.Factory {
	// The factory ignores modelClass and always builds a NewPasswordViewModel, so the unchecked
	// cast holds only for that class; viewModel() runs it once per owner and reuses the stored
	// instance on later recompositions.
	override fun <T : ViewModel> create(modelClass: Class<T>) = NewPasswordViewModel(accountViewModel) as T
})) {
	// The cast throws if the composition's context is not an Activity, which both buttons need for
	// starting and finishing.
	val activity = LocalContext.current as Activity
	Scaffold(title = stringResource(R.string.login_improve_info), back = model::back) {
		Column(Modifier.fillMaxSize().background(SmartPenTheme.colors.onPage), horizontalAlignment = Alignment.CenterHorizontally) {
			Spacer(Modifier.height(80.dp))
			Image(painterResource(R.drawable.create_account_successful), null, Modifier.size(150.dp))
			Spacer(Modifier.height(20.dp))
			Text(stringResource(R.string.login_regisete_success), color = SmartPenTheme.colors.fontMain, fontSize = 20.sp)
			Spacer(Modifier.height(50.dp))
			// clip comes before background so the fill takes the 24.dp rounded shape; with height
			// 48.dp that radius makes fully round ends.
			Box(Modifier.fillMaxWidth().padding(horizontal = 30.dp).height(48.dp).clip(RoundedCornerShape(24.dp)).background(SmartPenTheme.colors.secondPrimary).clickable {
				MainActivity.startMainActivity(activity, true)
				// Finishing after the start removes this screen from the back stack, so Back from
				// MainActivity does not return here.
				activity.finish()
			}) {
				Text(
					stringResource(R.string.login_active_pen),
					color = SmartPenTheme.colors.onSecondPrimary,
					fontSize = 16.sp,
					modifier = Modifier.align(Alignment.Center),
					textAlign = TextAlign.Center,
				)
			}
			Spacer(Modifier.height(20.dp))
			// The border reuses the clip's shape so the outline follows the rounded corners.
			Box(Modifier.fillMaxWidth().padding(horizontal = 30.dp).height(48.dp).clip(RoundedCornerShape(24.dp)).background(SmartPenTheme.colors.onPage).border(1.dp, SmartPenTheme.colors.divider, RoundedCornerShape(24.dp)).clickable {
				MainActivity.startMainActivity(activity)
				activity.finish()
			}) {
				Text(
					stringResource(R.string.login_no_device),
					color = SmartPenTheme.colors.fontMain,
					fontSize = 16.sp,
					modifier = Modifier.align(Alignment.Center),
					textAlign = TextAlign.Center,
				)
			}
			// The weighted spacer takes all remaining height, keeping Footer at the bottom.
			Spacer(Modifier.weight(1f))
			Footer()
		}
	}
}

@Preview
@Composable
fun NewSuccessScreenPreview() {
	// The preview builds an AccountViewModel from an empty SavedStateHandle.
	NewSuccessScreen(AccountViewModel(SavedStateHandle()))
}
