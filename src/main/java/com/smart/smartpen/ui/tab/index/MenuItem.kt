/*
 * Draws the index tab's shortcut row: four equal-width entries, each an icon above a label. The
 * first entry sets the view model's page to "note" and navigates inside the host activity's nav
 * graph to the file destination. The other three each start a separate activity through its start
 * helper. The host context and its nav controller are resolved in the composable body, before the
 * row is built, so both must exist whenever this is composed.
 */
package com.smart.smartpen.ui.tab.index

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.smartpen.R
import com.smart.smartpen.ui.ai.audio.AiAudioActivity
import com.smart.smartpen.ui.ben.BenActivity
import com.smart.smartpen.ui.rili.RiliActivity
import com.smart.smartpen.ui.tab.MainViewModel
import com.smart.smartpen.ui.tab.container

@Composable
fun MenuItems(mainViewModel: MainViewModel) {

    val mContext = LocalContext.current
    // The cast requires the local context to be a BaseActivity itself; any other context makes
    // this line throw ClassCastException.
    val activity = mContext as BaseActivity
    // The lookup finds the nav host by id in the activity's layout, so that view must already be
    // present when the row is composed.
    val navController = activity.findNavController(R.id.nav_host_fragment_activity_main)

    // These options switch destinations like tabs. Single top avoids stacking a second copy of a
    // destination that is already showing. Popping up to the start destination, but not including
    // it, clears the entries above it and saves their state. Restore state brings back the
    // target's saved state when it is visited again.
    val navOptions = NavOptions.Builder()
        .setLaunchSingleTop(true)
        .setRestoreState(true)
        .setPopUpTo(navController.graph.findStartDestination().id, inclusive = false, saveState = true)
        .build()
    Row(
        modifier = Modifier
            .container(SmartPenTheme.colors.onPage)
            .padding(horizontal = 0.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each entry gets weight 1f, so the four split the row's width evenly; for example, a
        // 360dp row gives each entry 90dp.
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable {
                    // The page key is set before navigating, so the view model already holds
                    // "note" when the file destination is reached.
                    mainViewModel.setPage("note")
                    navController.navigate(R.id.navigation_file, null, navOptions)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With a null content description, accessibility services skip the icon and rely on
            // the text label below it.
            Image(
                painter = painterResource(id = R.drawable.index_note),
                contentDescription = null,
                modifier = Modifier.size(42.dp)
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = stringResource(id = R.string.index_notes),
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable {
                    // This starts an activity rather than a nav destination, so navOptions do not
                    // apply here.
                    AiAudioActivity.start(activity)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.aivoice),
                contentDescription = null,
                modifier = Modifier.size(42.dp)
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = stringResource(id = R.string.index_ai_draw),
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .clickableX {
                    RiliActivity.start(activity)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.index_notice),
                contentDescription = null,
                modifier = Modifier.size(42.dp)
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = stringResource(id = R.string.index_remind),
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable {
                    BenActivity.start(activity)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.index_ben),
                contentDescription = null,
                modifier = Modifier.size(42.dp)
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Only this label sets centered text alignment, so its lines stay centered under the
            // icon if the text wraps.
            Text(
                text = stringResource(id = R.string.index_write_mates),
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }

}
