/*
 * Two sample composables each attach a tooltip to an anchor and add a separate outlined button
 * that opens it from code, and a preview renders the plain sample. Opening is a suspending show()
 * call, so each sample remembers a coroutine scope and launches show() from the button's click
 * handler. The rich sample passes a remembered RichTooltipState to RichTooltipBox along with Save
 * and Cancel actions. The plain sample passes state from rememberPlainTooltipState to TooltipBox,
 * and its tooltip text dismisses the tooltip when clicked.
 */
package com.smart.base.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RichTooltipBox
import androidx.compose.material3.RichTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RichTooltipWithManualInvocationSample() {
    // show() suspends, so click handlers cannot call it directly and launch it in this scope,
    // which lives as long as the composition.
    val scope = rememberCoroutineScope()
    // remember keeps one state across recompositions; a fresh state on each pass would drop the
    // visibility that the show button sets.
    val tooltipState = remember { RichTooltipState() }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        RichTooltipBox(
            text = { Text("With manually triggered tooltip and actions") },
            action = {
                Row {
                    // Both actions have empty handlers, so pressing them does nothing here.
                    TextButton(onClick = {}) { Text("Save") }
                    TextButton(onClick = {}) {
                        Text(
                            "Cancel"
                        )
                    }
                }
            },
            tooltipState = tooltipState
        ) {
            // This button is the anchor the tooltip is positioned against; its own click does not
            // open the tooltip.
            Button(onClick = {}) { Text("Button") }
        }
        Spacer(Modifier.requiredHeight(30.dp))
        // Launches show() on the same state object given to RichTooltipBox, which is how this
        // separate button controls that tooltip.
        OutlinedButton(onClick = { scope.launch { tooltipState.show() } }) { Text("show") }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlainTooltipWithManualInvocationSample() {
    val state = rememberPlainTooltipState()
    val scope = rememberCoroutineScope()

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        TooltipBox(
            tooltipContent = {
                Text(
                    text = "Add to list",
                    color = Color.White,
                    modifier = Modifier.clickableX {
                        // dismiss() is not a suspend call, so it runs directly in the click lambda
                        // without a coroutine.
                        state.dismiss()
                    }
                )
            },
            tooltipState = state
        ) {
            Icon(
                imageVector = Icons.Filled.FavoriteBorder,
                contentDescription = "Localized description"
            )
        }
        Spacer(Modifier.requiredHeight(30.dp))
        OutlinedButton(
            onClick = {
                scope.launch {
                    // Same pattern as the rich sample: the suspending show() runs in the
                    // remembered scope.
                    state.show()
                }
            }
        ) { Text("show") }
    }

}

@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
fun RichTooltipWithManualInvocationSamplePreview() {
    // Renders the plain sample.
    PlainTooltipWithManualInvocationSample()
}
