/*
 * Plays a looping frame animation. One launched effect moves an index forward every 120 ms and
 * wraps it around the frame list, and the Image redraws with the drawable at that index.
 */
package com.smart.smartpen.ui.device.active

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smart.smartpen.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * as_06 is listed twice, so that frame stays on screen for two ticks, or 240 ms.
 */
val searchAnimation = listOf(
    R.drawable.as_01,
    R.drawable.as_02,
    R.drawable.as_03,
    R.drawable.as_04,
    R.drawable.as_05,
    R.drawable.as_06,
    R.drawable.as_06,
    R.drawable.as_07
)

@Composable
fun SearchAnimation() {
    val currentPage = remember { mutableStateOf(0) }
    LaunchedEffect(Unit) {
        // These isActive checks end the loop once the composable leaves the composition; delay
        // also stops on cancellation.
        if (!isActive){
            return@LaunchedEffect
        }
        delay(120)
        while (true) {
            run {
                // With eight entries the index goes 0 through 7 and then returns to 0.
                currentPage.value = (currentPage.value + 1) % searchAnimation.size
            }
            if (!isActive){
                return@LaunchedEffect
            }
            delay(120)
        }
    }
    Image(
        painter = painterResource(searchAnimation[currentPage.value]),
        contentDescription = null,
        modifier = Modifier.size(200.dp),
    )
}
