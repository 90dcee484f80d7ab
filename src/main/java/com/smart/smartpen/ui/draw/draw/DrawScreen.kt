/*
 * Builds the pen drawing screen as a bottom-sheet scaffold. The sheet shows one of three tool
 * panels, and the body holds the title bar, the pen status actions and the drawing content.
 * DrawScreen gives DrawViewModel the sheet state and a coroutine scope so the view model can move
 * the sheet itself. It also shares a panel selector with DrawScreenContent, which chooses what the
 * sheet shows. BatteryImageID turns connection, recording and battery level into a status icon,
 * and DebugView prints the view model's debug size, position and page.
 */
package com.smart.smartpen.ui.draw.draw

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.draw.DrawViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DrawScreen(
  viewModel: DrawViewModel,
  back: () -> Unit,
  play: () -> Unit = {},
) {
  // The cast throws ClassCastException when the composition's context is not an Activity.
  val context = LocalContext.current as Activity
  // onResume runs once when the effect enters composition and again only if a different viewModel
  // instance is passed; disposal does nothing.
  DisposableEffect(viewModel) {
    viewModel.onResume()
    onDispose {
    }
  }
  val scope = rememberCoroutineScope()

  val scaffoldState = rememberBottomSheetScaffoldState()
  // These assignments repeat on every recomposition, so the view model always holds the current
  // sheet state and this composition's scope.
  viewModel.bottomSheetScaffoldState = scaffoldState
  viewModel.scope = scope
  // Selects the sheet panel: 0 settings, 1 paint, 2 eraser. Any other value leaves the panel
  // empty. The state object is passed to DrawScreenContent, which can switch it.
  var paintType = remember { mutableIntStateOf(0) }

  BottomSheetScaffold(sheetContent = {
    Column(modifier = Modifier.fillMaxWidth()) {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = 12.dp)
          .clip(RoundedCornerShape(8.dp))
          .background(SmartPenTheme.colors.onPage),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        // Each panel's close action collapses the bottom sheet
        when (paintType.intValue) {
          // collapse is a suspend call, so it is launched in the composition-bound scope, which is
          // cancelled when the screen leaves composition.
          0 -> Setting(viewModel) { scope.launch { scaffoldState.bottomSheetState.collapse() } }
          1 -> Paint(viewModel) { scope.launch { scaffoldState.bottomSheetState.collapse() } }
          2 -> Eraser(viewModel) { scope.launch { scaffoldState.bottomSheetState.collapse() } }
        }

      }
      // Keeps 56dp of empty space under the panel inside the sheet.
      Spacer(modifier = Modifier.height(56.dp))
    }

  },
    scaffoldState = scaffoldState,
    sheetPeekHeight = 0.dp,
    sheetBackgroundColor = Color.Transparent,
    sheetElevation = 0.dp,
    backgroundColor = Color.Transparent,
    content = {
      val battery = viewModel.battery.collectAsStateWithLifecycle()
      val connected = viewModel.connected.collectAsStateWithLifecycle()
      val showTitle = viewModel.showTitle.collectAsStateWithLifecycle()

      Scaffold(
        title = showTitle.value,
        back = { back() },
        actions = {
          DrawScreenActions(
            viewModel, battery = battery,
            connected = connected,
          )(this)
        },
        background = Color(0xFFE4E4E4),
        content = {
          DrawScreenContent(viewModel = viewModel, play = play, typeState = paintType, scaffoldState = scaffoldState)

        },
      )

    }
  )
}

@Composable
fun DebugView(
  viewModel: DrawViewModel
) {
  // The debug values are plain reads, not collected state, so they refresh only when something
  // else recomposes this view.
  Box(
    modifier = Modifier.fillMaxWidth(),
    contentAlignment = Alignment.TopEnd
  ) {
    Column() {
      Text(
        text = "w：${viewModel.debugW}", color = Color.Red, fontSize = 12.sp
      )
      Text(
        text = "h：${viewModel.debugH}", color = Color.Red, fontSize = 12.sp
      )
      Text(
        text = "x：${viewModel.debugX}", color = Color.Red, fontSize = 12.sp
      )
      Text(
        text = "y：${viewModel.debugY}", color = Color.Red, fontSize = 12.sp
      )
      Text(
        text = "page：${viewModel.debugPage}", color = Color.Red, fontSize = 12.sp
      )
    }
  }
}

/**
 * Checks run in order: a disconnected pen wins over everything, then recording, where status 2
 * gives the pause icon and any other status another icon, then battery level. when takes the first
 * matching range, so shared bounds go to the lower bucket: 10 gives batty_10, 20 gives batty_20
 * and 70 gives batty_70. Values above 90, and negative values, fall to the else branch and get
 * batty_90.
 */
@Composable
fun BatteryImageID(battery: Int, connected: Boolean, recording: Boolean, recordStatus: Int): Int {
  return if (!connected) {
    R.drawable.pen_statue_small_disconnect
  } else {
    if (recording) {
      if (recordStatus == 2) {
        R.drawable.battey_reocrd_pause
      } else {
        R.drawable.batty_disconnect
      }
    } else {
      when (battery) {
        in 0..10 -> {
          R.drawable.batty_10
        }

        in 10..20 -> {
          R.drawable.batty_20
        }

        in 20..40 -> {
          R.drawable.batty_40
        }

        in 40..70 -> {
          R.drawable.batty_70
        }

        in 70..90 -> {
          R.drawable.batty_90
        }

        else -> {
          R.drawable.batty_90
        }

      }
    }
  }

}

@Preview
@Composable
fun DrawScreenPreview(){
  // The preview builds a view model from an empty SavedStateHandle and leaves play as its default
  // no-op.
  DrawScreen(DrawViewModel( SavedStateHandle()), back = {})
}
